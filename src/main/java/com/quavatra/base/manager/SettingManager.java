/*
 * The first getInstance call creates the single SettingManager and later calls return it;
 * synchronization keeps concurrent first calls from making two.
 */
package com.quavatra.base.manager;

/**
 * The settings store under this name: the same file and keys as PreferenceHelper.
 */
public class SettingManager extends PreferenceHelper {

	private static SettingManager instance;

	public static synchronized SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
		}
		return instance;
	}
}
