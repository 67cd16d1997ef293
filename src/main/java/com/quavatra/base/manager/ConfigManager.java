/*
 * Lazily created singleton of its own class, with PreferenceHelper's single settings file and all
 * of its methods.
 */
package com.quavatra.base.manager;

/**
 * The settings store under this name: the same file and keys as PreferenceHelper.
 */
public class ConfigManager extends PreferenceHelper {

	private static ConfigManager instance;

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}
}
