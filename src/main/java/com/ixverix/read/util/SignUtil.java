/*
 * Passes all three arguments to SignUtils.sign, so the result is identical.
 */
package com.ixverix.read.util;

/**
 * Same signature as SignUtils (the VIP pages use this name).
 */
public class SignUtil {

    public static String sign(String message, String time, String charset) {
        return SignUtils.sign(message, time, charset);
    }
}
