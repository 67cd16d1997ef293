/*
 * encode writes one unbroken line with NO_WRAP; decode uses the DEFAULT flags, the standard
 * alphabet with padding.
 */
package com.quavatra.base.pay.codec;

import android.util.Base64;

/**
 * Standard Base64 (RFC 4648) for keys and signatures, without line breaks.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
