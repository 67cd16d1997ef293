/*
 * decrypt is the only entry point. It rejects empty input, derives the key, decrypts and decodes
 * the text, and turns any failure into null after printing it. The private constructor keeps the
 * class from being instantiated.
 */
package com.sollalix.zhuishushenqi.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the content of a paid chapter (text, or a comic chapter's image list) with the key the
 * server handed out for it: the content is Base64 of AES/ECB/PKCS5Padding over the UTF-8 text, the
 * 128-bit AES key being the MD5 of the key string's UTF-8 bytes.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    /** The plain text, or null when there is no key or content, or the key does not fit. */
    public static String decrypt(String key, String content) {
        if (key == null || key.length() == 0 || content == null || content.length() == 0) {
            return null;
        }
        try {
            // MD5 always yields 16 bytes, so the key is AES-128 whatever the length of the key
            // string.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Base64 decoding comes first. Bad Base64, a wrong key or broken padding throws and
            // ends in the catch as null.
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
