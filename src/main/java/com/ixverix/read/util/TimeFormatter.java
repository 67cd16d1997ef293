/*
 * Turns a millisecond timestamp string into a Chinese relative phrase, and into a yyyy-MM-dd date
 * once it is 30 days old or more.
 */
package com.ixverix.read.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Relative time of a millisecond timestamp given as a String.
 */
public class TimeFormatter {

    public static String format(String millis) {
        long time;
        try {
            // Null, blank or non-numeric input, and values of 0 or less, all give an empty string.
            time = Long.parseLong(millis.trim());
        } catch (Exception e) {
            return "";
        }
        if (time <= 0) {
            return "";
        }
        long diff = System.currentTimeMillis() - time;
        // Each unit is truncated: a difference of 150 minutes gives 2 hours ago. A future
        // timestamp has a negative difference and lands in this first branch.
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 30 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
