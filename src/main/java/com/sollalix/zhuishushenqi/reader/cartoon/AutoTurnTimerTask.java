/*
 * Accumulates reading time in preferences: each run adds the activity's tickPeriod to the stored
 * total and turns a full tickDelay of it into one more pending reward count.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.TimerTask;

/**
 * Counts reading time while pages are being turned (pref "reader_packet_read_time", ms); each
 * full reading-reward span (tickDelay) read adds one to "read_packet_need_show_count".
 */
final class AutoTurnTimerTask extends TimerTask {
    private CartoonReaderActivity activity;

    AutoTurnTimerTask(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long read = SharedPreferencesUtil.get(activity, "reader_packet_read_time", 0L) + activity.tickPeriod;
        if (activity.tickDelay > 0 && read >= activity.tickDelay) {
            // Only the excess is kept. For example, a stored 55000 plus a period of 10000 with a
            // delay of 60000 stores 5000 and adds one count. A tickDelay of zero or less never
            // counts.
            read -= activity.tickDelay;
            int count = SharedPreferencesUtil.get(activity, "read_packet_need_show_count", 0);
            SharedPreferencesUtil.put(activity, "read_packet_need_show_count", count + 1);
        }
        SharedPreferencesUtil.put(activity, "reader_packet_read_time", read);
    }
}
