/*
 * Shows one news article in a WebView, loaded from the server using the "id" extra, and follows
 * download progress for the game given by the "game_id" extra. Web links stay inside the WebView,
 * while other schemes are handed to the system. While registered on EventBus between onCreate and
 * onDestroy, download events for the matching game swap the download tip for a progress bar until
 * it reaches 100.
 */
package com.fenrezo.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.download.model.DownloadEvent;

import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qiu.niorgai.StatusBarCompat;

public class NewsActivity extends BaseActivity implements View.OnClickListener {


    private WebView webView;
    private TextView titleView;
    private String newsId, gameId;
    private ImageView backButton;
    private TextView progressText, downloadTipView;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        // Registration must come before any download events are expected; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        // Runs after initViews because it uses webView, which initViews looks up.
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // The trailing comments translate roughly as: narrow-column layout, fit images to the
        // WebView width, zoom out to screen size, auto-save form data.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//近似列类型
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        settings.setSaveFormData(true);//自动保存表单
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);

        settings.setDomStorageEnabled(true);
        // Page scripts reach this object under the name "loading".
        webView.addJavascriptInterface(new WebAppInterface(), "loading");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Otherwise allow the OS to handle it
                else {
                    // Any other scheme goes to ACTION_VIEW with the BROWSABLE category, so only
                    // activities that accept browsable links can receive it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves resolution to the action, category
                    // and data alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {//没有能打开的应用
                        Log.e("TAG", "no app for " + url);
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        Intent intent = getIntent();
        newsId = intent.getStringExtra("id");
        gameId = intent.getStringExtra("game_id");
        // A null "id" extra is appended as the text "null".
        webView.loadUrl("http://www.gamebox.example/app.php?s=/News/NewsId/id/" + newsId);
    }

    @Subscribe
    public void onEventMainThread(final DownloadEvent event) {
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                Log.e("fileInfo", "event.fileInfo.getGameId()--" + event.fileInfo.getGameId() + "-|||||-game_id--" + gameId);
                // Events for other games are ignored; a null gameId extra never matches, because
                // equals is called on the event's id.
                if (event.fileInfo.getGameId().equals(gameId)) {
                    downloadTipView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    // Progress comes from the running DownloadService by game id, not from the
                    // event.
                    Double progress = DownloadService.instance.getProgress(event.fileInfo.getGameId());
                    // The text shows the Double as is, while the bar takes its truncated int: 42.5
                    // gives "42.5%" and a bar at 42.
                    progressText.setText(progress + "%");
                    progressBar.setProgress(progress.intValue());
                    // Once the bar reads 100 or more, the progress views hide and the download tip
                    // returns.
                    if (progressBar.getProgress() >= 100) {
                        progressBar.setVisibility(View.GONE);
                        downloadTipView.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    class WebAppInterface {
        @JavascriptInterface
        public void getData(String data) {

        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wv_news);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText("新闻中心");
        TextView rightText = (TextView) findViewById(R.id.tv_header_right);
        rightText.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        backButton.setOnClickListener(this);
        downloadTipView = (TextView) findViewById(R.id.tv_download_tip);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_load);
        progressText = (TextView) findViewById(R.id.tv_progress);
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
        EventBus.getDefault().unregister(this);
    }
}
