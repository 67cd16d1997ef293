/*
 * Routes WebView download requests in H5ActionbarWebViewActivity: while the activity still holds
 * its webView the user is asked to confirm, and otherwise the URL goes straight to
 * recordAdDownload.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.webkit.DownloadListener;

final class H5ActionbarDownloadListener implements DownloadListener {

    private H5ActionbarWebViewActivity activity;

    H5ActionbarDownloadListener(H5ActionbarWebViewActivity activity) {
        this.activity = activity;
    }

    public void onDownloadStart(String url, String userAgent, String fileName, String mimeType, long size) {
        if (activity.webView != null) {
            H5ActionbarWebViewActivity.confirmDownload(activity, url);
        } else {
            H5ActionbarWebViewActivity.recordAdDownload(activity, url);
        }
    }
}
