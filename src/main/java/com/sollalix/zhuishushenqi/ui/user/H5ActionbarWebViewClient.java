/*
 * WebViewClient for H5ActionbarWebViewActivity that ties page start and finish to the activity's
 * loading indicator and passes each navigated URL to handleJsCall.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class H5ActionbarWebViewClient extends WebViewClient {

    private H5ActionbarWebViewActivity activity;

    H5ActionbarWebViewClient(H5ActionbarWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty, so history updates trigger no action here.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        H5ActionbarWebViewActivity.hideLoading(activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        H5ActionbarWebViewActivity.showLoading(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        H5ActionbarWebViewActivity.handleJsCall(activity, url);
        // After handleJsCall the default result is returned, so the WebView still decides whether
        // to load the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
