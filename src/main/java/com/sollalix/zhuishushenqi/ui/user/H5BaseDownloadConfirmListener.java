/*
 * Runs when the user confirms a download dialog from H5BaseWebViewActivity. It shows a toast,
 * derives a file name from the URL, hands both to downloadApk, and logs an Umeng
 * "splash_ad_download" event tagged with the URL.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.util.AppManager;

final class H5BaseDownloadConfirmListener implements DialogInterface.OnClickListener {

    private H5BaseWebViewActivity activity;
    private String downloadUrl;


    H5BaseDownloadConfirmListener(H5BaseWebViewActivity activity, String url) {
        this.activity = activity;
        this.downloadUrl = url;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        AppManager.showToast(activity, "");
        String fileName = com.handmark2.pulltorefresh.library.internal.e.n(downloadUrl);
        activity.downloadApk(downloadUrl, fileName);
        MobclickAgent.onEvent(activity, "splash_ad_download", downloadUrl);
    }
}
