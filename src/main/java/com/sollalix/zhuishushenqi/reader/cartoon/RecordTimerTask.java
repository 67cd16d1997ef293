/*
 * When it fires, it cancels and clears the activity's reading-time task, if there is one, and sets
 * needRestartTimer so a later page change can start timing again.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import java.util.TimerTask;

/**
 * No page was turned for a whole period (it restarts on every page change): reading time stops
 * counting until the next page change restarts it.
 */
final class RecordTimerTask extends TimerTask {
    private CartoonReaderActivity activity;

    RecordTimerTask(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.autoTurnTask != null) {
            activity.autoTurnTask.cancel();
            // Nulling the field lets later code see that no reading-time task is running.
            activity.autoTurnTask = null;
        }
        activity.needRestartTimer = true;
    }
}
