/*
 * getInstance creates the StorageManager on first use and returns the same one after that; it is
 * synchronized so parallel first calls get one object.
 */
package com.quavatra.base.manager;

/**
 * The settings store under this name: the same file and keys as PreferenceHelper.
 */
public class StorageManager extends PreferenceHelper {

	private static StorageManager instance;

	public static synchronized StorageManager getInstance() {
		if (instance == null) {
			instance = new StorageManager();
		}
		return instance;
	}
}
