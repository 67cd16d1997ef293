/*
 * Thin wrapper over one SharedPreferences file, reached through a lazily built singleton or
 * through the subclasses that inherit it. Every getter reads through prefs() with a default. Every
 * setter opens an editor and commits at once, so the write is finished before the call returns.
 * putObject and getObject store objects on top of putString and getString by Java-serializing them
 * to bytes and Base64 text.
 */
package com.quavatra.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavatra.base.BaseApplication;
import com.quavatra.base.util.codec.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's settings store. PrefsManager, SettingManager, SettingsManager, StorageManager,
 * CacheManager and ConfigManager are the same store under other names: all read and write one
 * SharedPreferences file, so a key written through one is read through any other.
 */
public class PreferenceHelper {

	/**
	 * The one SharedPreferences file behind every manager.
	 */
	public static final String PREFS_NAME = "base_settings";

	private static PreferenceHelper instance;

	protected PreferenceHelper() {
	}

	/**
	 * Synchronized so two threads can't each create an instance; each subclass keeps its own
	 * instance field.
	 */
	public static synchronized PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}

	/**
	 * Looked up on each call, so it always belongs to the running Application.
	 */
	protected SharedPreferences prefs() {
		return BaseApplication.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key gives "".
	 */
	public String getString(String key) {
		return prefs().getString(key, "");
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	/**
	 * A missing key gives 0.
	 */
	public long getLong(String key) {
		return prefs().getLong(key, 0L);
	}

	/**
	 * The put overloads are chosen by argument type: an int or long goes to putLong, because an
	 * int widens to long, and a String goes to putString.
	 */
	public void put(String key, long value) {
		putLong(key, value);
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void putString(String key, String value) {
		// commit writes synchronously and blocks the calling thread; its success flag is ignored.
		prefs().edit().putString(key, value).commit();
	}

	public void saveValue(String key, String value) {
		putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	/**
	 * Stores a Serializable object (Java serialization, Base64 text), so it comes back with its
	 * own element types. null removes the key.
	 */
	public void putObject(String key, Object value) {
		if (value == null) {
			// Removing the key makes getString return "", so getObject gives back null.
			prefs().edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closed before toByteArray so that all buffered object data is flushed into the
			// bytes.
			out.close();
			// Base64 turns the bytes into text that a string preference can hold.
			putString(key, Base64Util.encode(bytes.toByteArray()));
		} catch (Exception e) {
			// Failures, such as a value that isn't Serializable, are printed and leave any earlier
			// value in place.
			e.printStackTrace();
		}
	}

	/**
	 * The object stored by putObject, or null when the key is missing, unreadable or of another
	 * class.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getObject(String key, Class<T> cls) {
		String text = getString(key);
		// Covers both a key that was never written and one removed by putObject(key, null).
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Util.decode(text)));
			Object value = in.readObject();
			in.close();
			// isInstance guards the cast: a stored ArrayList asked for as a Map gives null rather
			// than a ClassCastException later in the caller.
			return cls.isInstance(value) ? (T) value : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
