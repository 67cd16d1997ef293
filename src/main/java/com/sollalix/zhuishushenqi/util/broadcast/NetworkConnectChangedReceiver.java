/*
 * Shows a no-network toast when a connectivity broadcast arrives and the helper call returns
 * false.
 */
package com.sollalix.zhuishushenqi.util.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * The reader's network indicator: a change to no network at all is told with a toast.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skipping the sticky broadcast delivered at registration keeps the toast from showing
        // just because the receiver was registered while offline.
        if (!isInitialStickyBroadcast() && !com.handmark2.pulltorefresh.library.internal.e.j(context)) {
            AppManager.showToast(context, "您当前没有网络，请联网后操作");
        }
    }
}
