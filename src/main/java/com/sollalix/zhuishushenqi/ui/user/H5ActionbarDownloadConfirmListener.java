/*
 * Runs when the user confirms a download dialog from H5ActionbarWebViewActivity. It shows a toast,
 * derives a file name from the URL, queues the download through the activity, and logs an Umeng
 * "splash_ad_download" event tagged with the URL.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.util.AppManager;

final class H5ActionbarDownloadConfirmListener implements DialogInterface.OnClickListener {

    private H5ActionbarWebViewActivity activity;
    private String downloadUrl;


    H5ActionbarDownloadConfirmListener(H5ActionbarWebViewActivity activity, String url) {
        this.activity = activity;
        this.downloadUrl = url;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        AppManager.showToast(activity, "");
        String fileName = com.handmark2.pulltorefresh.library.internal.e.n(downloadUrl);
        H5ActionbarWebViewActivity.enqueueDownload(activity, downloadUrl, fileName);
        MobclickAgent.onEvent(activity, "splash_ad_download", downloadUrl);
    }
}
