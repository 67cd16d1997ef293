/*
 * Timer task that cancels the activity's hide timer and hide task when they are set, then calls
 * access$5700 with true. Cancelling first stops them from running again.
 */
package com.sollalix.zhuishushenqi.reader;

import java.util.TimerTask;

final class HideControlsTask extends TimerTask{

	private ReaderActivity activity;
	
	HideControlsTask(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(activity.hideTimer != null) {
			activity.hideTimer.cancel();	
        }
        if(activity.hideTask != null) {
        	activity.hideTask.cancel();
        }
		activity.access$5700(activity, true);
	}

}
