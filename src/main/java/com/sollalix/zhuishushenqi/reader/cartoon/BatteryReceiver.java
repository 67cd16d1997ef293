/*
 * Turns a battery broadcast into a percentage label on the activity, then asks the activity to
 * redraw its chapter info.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery level for the bottom bar ("70%").
 */
final class BatteryReceiver extends BroadcastReceiver {
    private CartoonReaderActivity activity;

    BatteryReceiver(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level (the default -1) or a non-positive scale keeps the old label, and this
        // also keeps the division below from dividing by zero.
        if (level < 0 || scale <= 0) {
            return;
        }
        // Integer math: level 45 of scale 50 gives "90%".
        activity.progressLabel = level * 100 / scale + "%";
        activity.updateChapterInfo();
    }
}
