/*
 * Reacts to a WebView download request for AdWebViewActivity: if the activity holds download info,
 * the URL goes to its confirmation step, and otherwise it is opened in a browser.
 */
package com.sollalix.zhuishushenqi.ui;

import android.webkit.DownloadListener;

final class AdDownloadListener implements DownloadListener {
    private AdWebViewActivity activity;

    AdDownloadListener(AdWebViewActivity activity) {
		this.activity = activity;
	}

	public final void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		if (activity.downloadInfo != null) {
			AdWebViewActivity.confirmDownload(activity, downloadUrl);
		} else {
			AdWebViewActivity.openInBrowser(this.activity, downloadUrl);
		}
	}
}
