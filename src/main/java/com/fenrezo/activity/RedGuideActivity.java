/*
 * Shows the red-packet guide page from a fixed web address in a WebView. The shared header is
 * titled 红包引导 (red-packet guide) with its right item hidden, and the back arrow closes the screen.
 */
package com.fenrezo.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;

import qiu.niorgai.StatusBarCompat;

public class RedGuideActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_guide);
        webView = (WebView) findViewById(R.id.webview);
        StatusBarCompat.setStatusBarColor(this,  ContextCompat.getColor(this,R.color.colorImmersive));
        webView.loadUrl("http://ads.adhost.example/index_hongbao.html");
        TextView rightTextview = (TextView) findViewById(R.id.tv_header_right);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("红包引导");
        ivBack.setOnClickListener(this);
        rightTextview.setVisibility(View.GONE);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView together with the activity, so its page and resources are released
        // instead of outliving the screen.
        webView.destroy();
    }
}
