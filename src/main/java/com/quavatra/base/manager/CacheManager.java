/*
 * Lazily created singleton of its own class, with PreferenceHelper's single settings file and all
 * of its methods.
 */
package com.quavatra.base.manager;

/**
 * The settings store under this name: the same file and keys as PreferenceHelper.
 */
public class CacheManager extends PreferenceHelper {

	private static CacheManager instance;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}
}
