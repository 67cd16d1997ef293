// Stand-in for an obfuscated Alipay-internal cipher helper that no served artifact holds
// (libraries.md B5): a() gives the key, a(key, text) encrypts to Base64, b(key, text) decrypts.
// AES over the SHA-256 of the key; it answers null when the text can't be handled.
package com.alipay.c.a.a.a.a;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class b_2 {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private b_2() {
    }

    public static String a() {
        return b_2.class.getName();
    }

    public static String a(String key, String plain) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String b(String key, String encrypted) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, UTF8);
        } catch (Exception ex) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
        return cipher;
    }
}
