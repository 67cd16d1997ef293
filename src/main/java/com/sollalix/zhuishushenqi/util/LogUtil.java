/*
 * Writes debug-level log lines. debug is the same as log, and String.valueOf turns a null message
 * into the text null.
 */
package com.sollalix.zhuishushenqi.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }
}
