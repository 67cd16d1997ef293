/*
 * Every onEvent call does two things in order: it stores the value under the event id in the
 * shared PreferenceHelper, then reports the id and value to MobclickAgent with the application
 * context.
 */
package com.quavatra.base.manager;

import com.quavatra.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Sends events to Umeng analytics and keeps each event's last value in the settings store, where
 * screens read it back (e.g. "vip_pay": "start" while a VIP payment page is open).
 */
public class StatManager {

	private static StatManager instance;

	public static synchronized StatManager getInstance() {
		if (instance == null) {
			instance = new StatManager();
		}
		return instance;
	}

	public void onEvent(String id, String value) {
		PreferenceHelper.getInstance().putString(id, value);
		MobclickAgent.onEvent(BaseApplication.getApplication(), id, value);
	}
}
