/*
 * ShareSDK callback built from a ShareParams and a platform type. Cancellation and errors show a
 * toast on the params' activity. Completion logs the params' Umeng event when one is set and may
 * then call onShareComplete on the activity.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.util.AppManager;

import java.util.HashMap;

final class ShareResultListener implements PlatformActionListener {

    private ShareParams shareParams;
    private int platformType;

    ShareResultListener(ShareParams shareParams, int platformType) {
        this.shareParams = shareParams;
        this.platformType = platformType;
    }

    @Override
    public void onCancel(Platform paramPlatform, int paramInt) {
        AppManager.showToast(shareParams.activity, "");
    }

    public void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap) {
        if (shareParams.eventName != null) {
            MobclickAgent.onEvent(shareParams.activity, shareParams.eventName);
        }
        // onShareComplete needs both a non-null platform and a non-null param that passes the
        // equals check, while a null eventName only skips the Umeng event.
        if (paramPlatform != null) {
            if (shareParams.param != null && shareParams.param.equals("")) {
                shareParams.activity.onShareComplete();
            }
        }
    }

    public void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable) {
        // platformType only picks between the two showToast calls, and type 0 passes the activity
        // cast to Context.
        if (platformType == 0) {
            AppManager.showToast((Context) shareParams.activity, "");
        } else {
            AppManager.showToast(shareParams.activity, "");
        }
    }
}
