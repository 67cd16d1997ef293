/*
 * Routes WebView downloads for H5BaseWebViewActivity: when a download manager is available the URL
 * goes to startDownload, and otherwise openInBrowser opens it in a browser.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.webkit.DownloadListener;

final class H5BaseDownloadListener implements DownloadListener {

    private H5BaseWebViewActivity activity;

    H5BaseDownloadListener(H5BaseWebViewActivity activity) {
        this.activity = activity;
    }

    public void onDownloadStart(String url, String userAgent, String fileName, String mimeType, long size) {
        if (activity.downloadManager != null) {
            activity.startDownload(url);
        } else {
            activity.openInBrowser(url);
        }
    }
}
