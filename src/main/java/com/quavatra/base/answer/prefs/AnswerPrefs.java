/*
 * Static string get and put over one SharedPreferences file. Whichever method runs first opens the
 * file, and both reuse it after that; a missing key reads as an empty string.
 */
package com.quavatra.base.answer.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatra.base.AppHelper;

public class AnswerPrefs {
	public static SharedPreferences prefs;

	public static String getString(String key) {
		if (prefs == null) {
			prefs = AppHelper.getApplication().getSharedPreferences("", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		}
		return prefs.getString(key, "");
	}

	public static void putString(String key, String value) {
		if (prefs == null) {
			prefs = AppHelper.getApplication().getSharedPreferences("",
					Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		}
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread before it returns.
		editor.commit();
	}
}
