/*
 * Passes the runnable and delay straight to AppHelper.postDelayed and adds nothing.
 */
package com.quavatra.base;

/**
 * Runs work on the main thread; the same handler as AppHelper.
 */
public class MainThread {

	public static void postDelayed(Runnable r, long delayMillis) {
		AppHelper.postDelayed(r, delayMillis);
	}
}
