/*
 * Starts the one-time background sync of the server clock through ServerTimeClient and returns at
 * once.
 */
package com.ixverix.read.util;

import com.quavatra.base.util.BackgroundExecutor;

/**
 * Start-up work the splash runs once. The paid switch "check_info" is not set here: it stays as
 * it is stored.
 */
public class AppInitializer {

	public static void init() {
		// Syncs the server clock in the background, so the first signed request does not wait
		// for it.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ServerTimeClient.getInstance().fetchServerTime();
			}
		});
	}
}
