/*
 * Shows a search-results page in an X5WebView inside a swipe-back screen, taking the page URL from
 * the "search_detail_url" intent extra. onCreate binds the views, then initData sets the web
 * view's top margin and starts the load, and initListeners wires the web and chrome clients. Links
 * that leave the search page are handed to FXingDetailActivity instead of loading here. While a
 * page loads, the web view stays hidden behind a progress bar. The shared loadError flag, set by
 * showErrorView and cleared by the refresh button, decides whether the view reappears at 100
 * percent.
 */
package com.quavatra.base.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.base.R;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.shopping.ui.X5WebView;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

public class SearchDetailActivity extends BaseSwipeBackActivity {
    private Context context;
    private ImageView backImage;
    private TextView titleView;
    private ProgressBar progressBar;
    private X5WebView webView;
    private LinearLayout errorLayout;
    private Button refreshButton;
    private FrameLayout adLayout;
    private BackClickListener backListener;
    /**
     * Initial page URL. showErrorView checks its scheme, and the refresh button reloads this URL
     * rather than the one that failed.
     */
    private String url = "";
    private boolean reloadOnError = true;
    /**
     * True while the error layout is up. It keeps onProgressChanged from revealing the web view
     * and ad when loading reaches 100.
     */
    private boolean loadError = false;

    public SearchDetailActivity() {
        backListener = new BackClickListener();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.imgBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (X5WebView) findViewById(R.id.webShop);
        errorLayout = (LinearLayout) findViewById(R.id.detail_webview_error);
        refreshButton = (Button) findViewById(R.id.detail_error_refresh);
        adLayout=(FrameLayout)findViewById(R.id.layoutAd);
    }

    private void initData() {
        MobclickAgent.onEvent(context, "shopping_search_detail");
        url = getIntent().getStringExtra("search_detail_url");
        // An empty URL, one without "id=", or one with "cid=" gets a 25dp top margin; any other
        // gets 55dp. For example "...&id=42" gets 55dp, while "...&cid=3" gets 25dp because it
        // contains both "id=" and "cid=".
        if (TextUtils.isEmpty(url) || !url.contains("id=") || url.contains("cid=")) {
            ((RelativeLayout.LayoutParams) webView.getLayoutParams()).topMargin = DensityUtil.dip2px(25.0F);
        } else {
            ((RelativeLayout.LayoutParams) webView.getLayoutParams()).topMargin = DensityUtil.dip2px(55.0F);
        }
        webView.loadUrl(url);
    }

    private void initListeners() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Only URLs under the app's search-page prefix load in this web view, by returning
                // false. Every other link opens FXingDetailActivity with the URL in
                // "f_xing_detail_url", and returning true stops the web view from loading it
                // itself.
                if (!url.startsWith(AppConfig.pageUrl + "index.php?r=index/search")) {
                    Intent intent = new Intent(context, FXingDetailActivity.class);
                    intent.putExtra("f_xing_detail_url", url);
                    context.startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
                handler.useHttpAuthUsernamePassword();
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                // Only these three error codes switch to the error screen; any other load error
                // leaves the page as it is.
                if (errorCode == -6 || errorCode == -2 || errorCode == -8) {
                    showErrorView();
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView webView, final int progress) {
                super.onProgressChanged(webView, progress);
                // Every progress step hides the page and shows the bar, so the web view stays
                // hidden until loading completes.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                // The callback's webView parameter shadows the field, so the outer instance is
                // named explicitly here.
                SearchDetailActivity.this.webView.setVisibility(View.GONE);
                // From 50 percent on, every progress callback injects script that hides the first
                // element with class main-title. Because it repeats on each later step, the header
                // is hidden again once the DOM contains it.
                if (progress >= 50) {
                    webView.loadUrl("javascript:(function(){document.getElementsByClassName(\"main-title\")[0].style.display = 'none'})()");
                }
                if (progress == 100) {
                    // At 100 the page and ad are shown unless an error screen is up; the bar is
                    // hidden either way.
                    if (!loadError) {
                        SearchDetailActivity.this.webView.setVisibility(View.VISIBLE);
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(final WebView webView, final String s) {
                super.onReceivedTitle(webView, s);
                // Keeps the text before the first hyphen, so a title "Shoes-Store" shows as
                // "Shoes".
                if (s.contains("-")) {
                    titleView.setText(s.substring(0, s.indexOf("-")));
                } else if (s.contains("--")) {
                    titleView.setText(s.substring(0, s.indexOf("--")));
                } else {
                    titleView.setText(s);
                }
            }
        });
        backImage.setOnClickListener(backListener);
    }

    private void showErrorView() {
        // The error screen only appears for an http: or https: start URL while reloadOnError is
        // true; otherwise the error is ignored.
        if ((url.startsWith("http:") || url.startsWith("https:")) && reloadOnError) {
            loadError = true;
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Clears the flag before reloading so the retried page can be shown when it
                    // reaches 100 percent.
                    loadError = false;
                    errorLayout.setVisibility(View.GONE);
                    webView.loadUrl(url);
                }
            });
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // context is set before super.onCreate so it is ready for every later step. initViews must
        // run before initData and initListeners, which read the bound views.
        this.context = this;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_5xing_shop);
        this.initViews();
        this.initData();
        this.initListeners();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key first steps back through web history; only when there is none does the
        // default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return false;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to the analytics agent so the time spent on this screen
        // can be tracked.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private class BackClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(final View view) {
            // Acts only on the back image, the one view this listener is attached to.
            if (view == SearchDetailActivity.this.backImage) {
                SearchDetailActivity.this.onBackPressed();
            }
        }
    }
}
