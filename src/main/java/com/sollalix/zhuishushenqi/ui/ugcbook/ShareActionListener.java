/*
 * Receives ShareSDK callbacks for one share action started from UGCDetailActivity and answers them
 * with toasts: a cancel or an error shows a toast, and a completed share does nothing.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sollalix.zhuishushenqi.util.AppManager;

import java.util.HashMap;

final class ShareActionListener implements PlatformActionListener {
    private UGCDetailActivity activity;
    private int position;

    ShareActionListener(UGCDetailActivity uGCDetailActivity, int i) {
        this.activity = uGCDetailActivity;
        this.position = i;
    }

    @Override
    public final void onCancel(Platform platform, int i) {
        // The null check skips the toast when no activity was passed in, since the activity is the
        // toast's Context.
        if (this.activity != null) {
            AppManager.showToast(this.activity, "");
        }
    }

    @Override
    public final void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    }

    @Override
    public final void onError(Platform platform, int i, Throwable th) {
        if (this.activity != null) {
            // onError branches on the position given at construction, with 0 taking the first
            // branch.
            if (this.position == 0) {
                AppManager.showToast((Context) this.activity, "");
            } else {
                AppManager.showToast(this.activity, "");
            }
        }
    }
}
