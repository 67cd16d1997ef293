/*
 * Reads and writes two private preference files: the SDK's own and one for online parameters.
 * Plain values go through get, put and putLong, which each open the file and save with apply.
 * Online parameters take three steps: getOnlinePararSPEditor, any number of setOnlineParam calls,
 * then commitOnlineParam, which saves synchronously. Both paths share putValue to map a value to
 * the editor's typed setter.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

/**
 * The SDK's preferences (file "zssdk") and the online parameters (file "zssdk_online"). A null
 * context falls back to the SDK's application.
 */
public final class SharedPreferencesUtil {

    private static final String FILE = "zssdk";
    private static final String ONLINE_FILE = "zssdk_online";

    private SharedPreferencesUtil() {
    }

    /**
     * Every public method comes through here, so passing a null context requires
     * ZSReaderSDK.getApp() to be non-null already.
     */
    private static SharedPreferences prefs(Context context, String file) {
        Context ctx = context != null ? context : ZSReaderSDK.getApp();
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * The value is read with the type of the default (Boolean, Integer, Long, Float or String); a
     * value stored under another type gives the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defValue) {
        SharedPreferences sp = prefs(context, FILE);
        try {
            if (defValue instanceof Boolean) {
                return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
            } else if (defValue instanceof Integer) {
                return (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(sp.getLong(key, (Long) defValue));
            } else if (defValue instanceof Float) {
                return (T) Float.valueOf(sp.getFloat(key, (Float) defValue));
            }
            // Any other default, null included, reads a String. For example, a default of "abc"
            // with an int stored under the key makes getString throw ClassCastException, so "abc"
            // is returned.
            return (T) sp.getString(key, (String) defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /** A boolean that defaults to true. */
    public static boolean get(Context context, String key) {
        return get(context, key, true);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, FILE).edit();
        putValue(editor, key, value);
        editor.apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context, FILE).edit().putLong(key, value).apply();
    }

    /**
     * Boxed types pick the typed setter and null removes the key. Any other object is stored as
     * its toString(), so it reads back only as a String.
     */
    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
    }

    public static SharedPreferences.Editor getOnlinePararSPEditor(Context context) {
        return prefs(context, ONLINE_FILE).edit();
    }

    public static void setOnlineParam(SharedPreferences.Editor editor, String key, Object value) {
        putValue(editor, key, value);
    }

    public static void commitOnlineParam(SharedPreferences.Editor editor) {
        editor.commit();
    }

    public static Object getOnlineParam(Context context, String key, String defValue) {
        // Reads the raw map, so a value of any stored type comes back as its text, e.g. Integer 5
        // as "5"; only a missing key gives defValue.
        Object value = prefs(context, ONLINE_FILE).getAll().get(key);
        return value != null ? value.toString() : defValue;
    }
}
