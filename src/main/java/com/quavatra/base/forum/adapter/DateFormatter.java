/*
 * Formats a Date through TimeUtil; a null date gives an empty string.
 */
package com.quavatra.base.forum.adapter;

import java.util.Date;

/**
 * Same job as TimeUtil, which it hands on to.
 */
public class DateFormatter {

    public static String format(Date date) {
        return date == null ? "" : TimeUtil.formatTime(date.getTime());
    }
}
