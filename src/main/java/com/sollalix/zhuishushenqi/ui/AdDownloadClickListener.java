/*
 * Dialog button handler that starts an ad download: it shows a toast, derives a target path from
 * the URL, queues the download through the activity, and then logs an analytics event whose value
 * is that same URL.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.util.AppManager;

final class AdDownloadClickListener implements DialogInterface.OnClickListener {
	private AdWebViewActivity activity;
	private String url;

	AdDownloadClickListener(AdWebViewActivity adWebViewActivity, String url) {
		this.activity = adWebViewActivity;
		this.url = url;
	}

	public final void onClick(DialogInterface dialogInterface, int paramAnonymousInt) {
		AppManager.showToast(this.activity, "");
		String path = com.handmark2.pulltorefresh.library.internal.e.n(this.url);
		AdWebViewActivity.enqueueDownload(this.activity, this.url, path);
		MobclickAgent.onEvent(this.activity, "splash_ad_download", this.url);
	}
}
