/*
 * Parses a count and shows it in units of 10000 with one decimal from 10000 up, and as a plain
 * count below that.
 */
package com.ixverix.read.util;

import java.util.Locale;

/**
 * Word count for display: 123456 -> "12.3万", 8500 -> "8500字".
 */
public class WordCountFormatter {

    public static String format(String count) {
        long n;
        try {
            n = Long.parseLong(count.trim());
        } catch (Exception e) {
            return "";
        }
        if (n >= 10000) {
            // %.1f rounds, so 99999 shows as 10.0万.
            return String.format(Locale.CHINA, "%.1f万", n / 10000f);
        }
        return n + "字";
    }
}
