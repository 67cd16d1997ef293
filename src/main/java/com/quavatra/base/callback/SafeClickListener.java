/*
 * View click listener that forwards only spaced-out clicks to onSafeClick.
 */
package com.quavatra.base.callback;

import android.view.View;

import java.util.Calendar;

/**
 * Ignores clicks that follow the previous accepted one within 500 ms.
 */
public abstract class SafeClickListener implements View.OnClickListener {

	private final int intervalMillis = 500;

	private long lastClickTime = 0;

	public abstract void onSafeClick(View v);

	@Override
	public void onClick(View v) {

		long nowTimeMillis = Calendar.getInstance().getTimeInMillis();

		// After a click accepted at 1000 ms, one at 1500 is dropped and one at 1501 passes;
		// dropped clicks leave lastClickTime unchanged.
		if (nowTimeMillis - lastClickTime > intervalMillis) {
			lastClickTime = nowTimeMillis;

			onSafeClick(v);
		}
	}
}
