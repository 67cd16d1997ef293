/*
 * getInstance builds one PrefsManager on the first call and returns that same object afterwards;
 * it is synchronized, so two threads cannot both create one.
 */
package com.quavatra.base.manager;

/**
 * The settings store under this name: the same file and keys as PreferenceHelper.
 */
public class PrefsManager extends PreferenceHelper {

	private static PrefsManager instance;

	public static synchronized PrefsManager getInstance() {
		if (instance == null) {
			instance = new PrefsManager();
		}
		return instance;
	}
}
