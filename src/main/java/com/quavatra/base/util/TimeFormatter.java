/*
 * A new SimpleDateFormat is built on each call, since one instance is not thread-safe; Locale.US
 * keeps the digits ASCII.
 */
package com.quavatra.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
