/*
 * Shows the lucky-draw page in a WebView for the stored account. onCreate binds the header and the
 * WebView, then setupWebView configures it. Navigation to http and https stays inside the WebView,
 * while any other scheme is handed to the system. The page is loaded with the account as a query
 * parameter, and the WebView is destroyed together with the activity.
 */
package com.fenrezo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.utils.SpUtils;

public class LuckyDrawActivity extends BaseActivity{

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw);
        initViews();
        setupWebView();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("幸运抽奖");
        TextView rightButton = (TextView) findViewById(R.id.tv_header_right);
        rightButton.setVisibility(View.GONE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_header_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview_lucky_draw);
    }

    /**
     * 对WebView做一系列设置
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // Wide viewport plus overview mode scale the page to the screen width. JavaScript and DOM
        // storage are turned on for the page's scripts.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the URL itself, while false lets
                // http and https pages load in place. A scheme with no installed handler is only
                // logged and is still consumed, so the current page stays.
                boolean isOverride = false;
                // 非 http/https 链接交给系统处理
                if ((!url.startsWith("http:")) && (!url.startsWith("https:"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {//没有能打开的应用
                        Log.e("TAG", "no app for " + url);
                    }
                    isOverride = true;
                }
                return isOverride;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // A logged-out user has no stored account, so the literal "No" is sent. Uri.encode escapes
        // characters that would otherwise break the query string.
        String account = (String) SpUtils.get(this, "account", "No");
        webView.loadUrl("http://www.gamesite.example/app.php?s=/Award/show&account=" + Uri.encode(account));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the screen is gone.
        webView.destroy();
    }
}
