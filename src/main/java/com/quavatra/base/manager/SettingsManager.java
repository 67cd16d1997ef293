/*
 * One SettingsManager is created lazily by getInstance and shared from then on; the synchronized
 * check keeps two threads from each creating one.
 */
package com.quavatra.base.manager;

/**
 * The settings store under this name: the same file and keys as PreferenceHelper.
 */
public class SettingsManager extends PreferenceHelper {

	private static SettingsManager instance;

	public static synchronized SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}
}
