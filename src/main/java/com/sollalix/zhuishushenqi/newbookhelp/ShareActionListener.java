/*
 * Share callback that shows a toast on the owner activity, reached through the ShareHolder, for
 * each outcome of a share.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sollalix.zhuishushenqi.util.AppManager;

import java.util.HashMap;

final class ShareActionListener implements PlatformActionListener {
    private ShareHolder holder;

    ShareActionListener(ShareHolder shareHolder) {
        holder = shareHolder;
    }

    /**
     * Cancel, complete and error each show a toast. None of them reads the platform, action code
     * or data arguments.
     */
    @Override
    public final void onCancel(Platform arg0, int arg1) {
        AppManager.showToast(holder.owner.activity, "");
    }

    @Override
    public final void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        AppManager.showToast(holder.owner.activity, "");
    }

    @Override
    public final void onError(Platform arg0, int arg1, Throwable arg2) {
        AppManager.showToast(holder.owner.activity, "");
    }
}
