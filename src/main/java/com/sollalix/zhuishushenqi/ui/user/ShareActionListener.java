/*
 * ShareSDK callback for ShareHelper that shows a toast on its activity when a share is cancelled
 * or fails; completion does nothing.
 */
package com.sollalix.zhuishushenqi.ui.user;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import com.sollalix.zhuishushenqi.util.AppManager;

final class ShareActionListener implements PlatformActionListener {

    /**
     * Only its activity field is used, as the toast context.
     */
    private ShareHelper helper;

    ShareActionListener(ShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        AppManager.showToast(helper.activity, "");
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        AppManager.showToast(helper.activity, "");
    }
}
