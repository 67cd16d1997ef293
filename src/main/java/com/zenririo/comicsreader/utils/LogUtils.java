/*
 * Forwards debug messages unchanged to android.util.Log under the caller's tag.
 */
package com.zenririo.comicsreader.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
