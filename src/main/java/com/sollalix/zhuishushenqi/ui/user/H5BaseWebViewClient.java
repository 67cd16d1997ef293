/*
 * WebViewClient that keeps H5BaseWebViewActivity's pageReady flag in step with page loads. A page
 * start clears the flag, an error sets it and shows the error page, and a finish calls
 * onPageLoaded only while the flag is still false. Each navigation is logged and handed to
 * handleUrlOverride before the default handling runs.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollalix.zhuishushenqi.util.LogUtil;

final class H5BaseWebViewClient extends WebViewClient {

    private H5BaseWebViewActivity activity;

    H5BaseWebViewClient(H5BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // After an error pageReady is already true, so the finish that follows does not replace
        // the error page with onPageLoaded.
        if (!activity.pageReady) {
            activity.onPageLoaded();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.onPageStarted();
        activity.pageReady = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.pageReady = true;
        activity.showErrorPage();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.log(activity.tag, "url:".concat(String.valueOf(url)));
        activity.handleUrlOverride(url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
