/*
 * Loads one URL from the intent into the web view, mirrors load progress into the bar and the page
 * title into the header, and walks web history on the back key before leaving.
 */
package com.quavatra.base.shopping.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatra.base.R;
import com.quavatra.base.shopping.ui.X5WebView;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;

/**
 * A page opened from the shop results (extra "f_xing_detail_url"); its links open in place.
 */
public class FXingDetailActivity extends BaseSwipeBackActivity {
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_5xing_shop);
        final TextView titleView = (TextView) findViewById(R.id.tvTitle);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (X5WebView) findViewById(R.id.webShop);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar hides once progress reaches 100 and shows again while the next page
                // loads.
                progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header arrow calls onBackPressed, which leaves the screen without the
                // page-history step that onKeyDown adds for the back key.
                onBackPressed();
            }
        });
        // Loading starts only after both clients are set, so the first progress and title
        // callbacks reach them.
        webView.loadUrl(getIntent().getStringExtra("f_xing_detail_url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            // Returning true marks the key as handled, so the activity stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
