/*
 * Builds a new Mac on each call, so concurrent callers share no state. The key bytes are always
 * UTF-8, while the message bytes use the caller's charset.
 */
package com.ixverix.read.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature: HMAC-SHA256 over message + time with the app's sign key, as lower-case hex.
 * The server checks the same value; an empty string means the signature could not be made.
 */
public class SignUtils {

    private static final String SIGN_KEY = "ixverix-sign-key";

    public static String sign(String message, String time, String charset) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal((message + time).getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two lower-case hex digits, high nibble first. Masking with 0xf
                // drops the sign extension, so the byte -93 (0xA3) becomes a3, and the result is
                // always 64 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown charset name also ends here, so callers must check for the empty string.
            e.printStackTrace();
            return "";
        }
    }
}
