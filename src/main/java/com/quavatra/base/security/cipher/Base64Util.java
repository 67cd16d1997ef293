/*
 * Decode only, with Android's DEFAULT flags: the standard alphabet, not the URL-safe one.
 */
package com.quavatra.base.security.cipher;

import android.util.Base64;

/**
 * Standard Base64 (RFC 4648) for cipher texts.
 */
public class Base64Util {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
