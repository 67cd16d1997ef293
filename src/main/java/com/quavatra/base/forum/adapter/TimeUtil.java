/*
 * Passes a millisecond time to TimeFormatter.format and returns its text.
 */
package com.quavatra.base.forum.adapter;

import com.quavatra.base.util.TimeFormatter;

public class TimeUtil {

    public static String formatTime(long millis) {
        return TimeFormatter.format(millis);
    }
}
