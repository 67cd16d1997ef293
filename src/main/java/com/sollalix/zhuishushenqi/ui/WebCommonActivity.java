/*
 * Shows one web page in an embedded WebView. onCreate takes the title from the "migu" extra and
 * the address from the "url" extra. It then sets up the WebView with JavaScript on and file access
 * off, and loads the page. CommonWebViewClient keeps every followed link in this WebView and shows
 * the progress bar from each page start until that page finishes.
 */
package com.sollalix.zhuishushenqi.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;

/**
 * @Comment:内嵌网页的Activity
 */
public class WebCommonActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_layout_web_common);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
        // A missing "migu" extra gives an empty title rather than null.
        initActionBar(getIntent().getStringExtra("migu") != null ?
                getIntent().getStringExtra("migu") : "");
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Concatenation turns any value into text, so a missing "url" key becomes the string
            // "null". With no extras at all, url stays null.
            url = extra.get("url") + "";
        }
        // initView must run before loadUrl because it is what assigns webView.
        initView();
        webView.loadUrl(url);
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.pb_loading_common);
        webView = (WebView) findViewById(R.id.web_view_common);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);//不允许访问本地文件数据
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new CommonWebViewClient());
    }


    public final class CommonWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // The link is loaded here and true is returned, which tells the WebView that the host
            // has already handled the URL.
            webView.loadUrl(str);
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

}
