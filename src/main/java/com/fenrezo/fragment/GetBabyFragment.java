/*
 * Shows a web page in a WebView for the saved account, read from SpUtils with "No" when none is
 * saved, and reloads it when a UserBean event arrives over EventBus. The page can call back
 * through a JavaScript object named "islogin" to open a login dialog. Links with non-web schemes
 * go to other apps, and a main-frame load error swaps the WebView for an error text. The header's
 * search and download entries open their activities, and the download badge follows
 * DownloadService's task count.
 */
package com.fenrezo.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.activity.LoadActivity;
import com.fenrezo.activity.SearchActivity;
import com.fenrezo.bean.UserBean;
import com.fenrezo.dialog.LoginDialog;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 注释：领娃娃界面
 */

public class GetBabyFragment extends BaseFragment implements View.OnClickListener {
    private WebView webView;
    private TextView downloadCountView;
    private TextView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_get_baby, null);
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        LinearLayout searchLayout = (LinearLayout) view.findViewById(R.id.ll_soso);
        ImageView downloadIcon = (ImageView) view.findViewById(R.id.iv_download);
        errorView = (TextView) view.findViewById(R.id.tv_error_net);
        webView = (WebView) view.findViewById(R.id.wv_get_lucky);
        downloadCountView = (TextView) view.findViewById(R.id.tv_num);
        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setOnClickListener(this);
        downloadIcon.setVisibility(View.VISIBLE);
        downloadIcon.setOnClickListener(this);
        initWebView();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception while reading the task count is printed and the badge is left as it
            // was.
            refreshDownloadCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshDownloadCount() {
        // Shows the count when tasks exist, so 3 tasks show "3"; at zero the badge is hidden.
        if (DownloadService.instance.getTaskCount() > 0) {
            downloadCountView.setVisibility(View.VISIBLE);
            downloadCountView.setText(String.valueOf(DownloadService.instance.getTaskCount()));
        } else {
            downloadCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before onCreateView has set downloadCountView; the catch covers that case.
        if (isVisibleToUser) {
            try {
                refreshDownloadCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置布局
        // A wide viewport with overview mode lays the page out at its own width and zooms out to
        // fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 设置自适应
        webSettings.setSaveFormData(true);//保存表单数据
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Exposes JsBridge to page scripts as window.islogin; only its methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JsBridge(), "islogin");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Any URL not starting with http: or https: goes to an external app through a
                // browsable VIEW intent, and true is returned so the WebView does not load it. If
                // no app handles it, the failure is only logged. Web URLs return false and load in
                // the WebView.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {//没有能打开的应用
                        Log.e("TAG", "no app for " + url);
                    }
                    result = true;
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) return;//图片等子资源出错不影响页面
                // After a main-frame failure the WebView stays hidden until a UserBean event shows
                // it again.
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        // The saved account, or "No", is appended to the page URL so the page knows who is
        // viewing.
        String account = (String) SpUtils.get(getActivity(), "account", "No");
        String webview_url = "http://www.gamesite.example/app.php?s=/Award/show&account=" + account;
        webView.loadUrl(webview_url);
    }


    @Subscribe
    public void onEventMainThread(UserBean message) {
        // Re-reads the account, which may have changed since the first load. It then brings the
        // WebView back over the error text and reloads the page for that account.
        String account = (String) SpUtils.get(getActivity(), "account", "No");
        Log.e("TAG", "choujiang====== " + account);
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        String webview_url = "http://www.gamesite.example/app.php?s=/Award/show&account=" + account;
        webView.loadUrl(webview_url);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_soso:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                getActivity().startActivity(searchIntent);
                break;

            case R.id.iv_download:
                startActivity(new Intent(context, LoadActivity.class));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the fragment itself is destroyed.
        webView.destroy();
    }

    class JsBridge {

        public JsBridge() {
        }

        // called from the page's JavaScript by this name
        @JavascriptInterface
        public void fun1(String status) {
            // Only status "1" opens the login dialog, which a touch outside cannot close; any
            // other value does nothing.
            if ("1".equals(status)) {
                LoginDialog loginDialog = new LoginDialog(getActivity(), R.style.GetGiftDialog);
                loginDialog.setCanceledOnTouchOutside(false);
                loginDialog.show();

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
