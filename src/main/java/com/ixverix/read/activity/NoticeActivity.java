/*
 * Shows one of two static web pages in an X5WebView, chosen by the NoticeType intent extra, with a
 * progress bar and an error layout. The page stays invisible while loading, and onProgressChanged
 * reveals it at 100 percent unless loadFailed was set. A host-lookup, connect or timeout error
 * calls showErrorPage, which swaps in the error layout and turns a tap on it into a reload of the
 * same url. JavaScript alerts are swallowed, and link navigations reported through the older
 * override are stopped.
 */
package com.ixverix.read.activity;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.shopping.ui.X5WebView;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;

public class NoticeActivity extends BaseNoSwipActivity {

    private ImageView backButton;
    private TextView titleText;

    private ProgressBar progressBar;
    private X5WebView webView;
    private LinearLayout errorLayout;
    /**
     * Set in initData and reused by the retry tap, so a reload always requests the page first
     * chosen.
     */
    private String url = "";
    /**
     * Set true after a handled load error; it keeps the page hidden at 100 percent progress until
     * a retry clears it.
     */
    private boolean loadFailed = false;

    private ClickListener clickListener = new ClickListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        titleText = (TextView) findViewById(R.id.tvActiontTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (X5WebView) findViewById(R.id.webAction);
        errorLayout = (LinearLayout) findViewById(R.id.detail_webview_error);
    }

    @Override
    protected void initData() {
        int type = getIntent().getIntExtra("NoticeType", 0);
        // 0, which is also the default when the extra is missing, selects the agreement page; any
        // other value selects notice.html.
        if (type == 0) {
            titleText.setText("用户协议");
            url = AppConfig.pageUrl + "Agreement.html";
        } else {
            titleText.setText("隐私保护政策");
            url = AppConfig.pageUrl + "notice.html";
        }
        // Hidden before the load starts; only onProgressChanged makes it visible again.
        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only WebViewClient's host-lookup (-2), connect (-6) and timeout (-8) errors
                // switch to the error page; other errors leave the progress handling below in
                // charge.
                if (errorCode == -2 || errorCode == -6 || errorCode == -8) {
                    showErrorPage();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String s, String s2, JsResult jsResult) {
                return true; //关闭alert
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Each progress report hides the page again, so partial content is never shown; at
                // 100 the bar hides and the page appears only when no failure was recorded.
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                if (newProgress == 100) {
                    // 加载未出错时显示网页
                    if (!loadFailed) {
                        webView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private class ClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(View v) {
            if (v == backButton) {
                onBackPressed();
            }
        }
    }

    private void showErrorPage() {
        loadFailed = true;
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The listener is replaced on each error. A retry leaves the error layout on screen until
        // a later load reaches 100 without failing, when onProgressChanged hides it.
        errorLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                loadFailed = false;
                webView.loadUrl(url);
            }
        });
    }
}
