/*
 * Builds a 256-entry permutation from the key, then XORs each data byte with a byte drawn from it;
 * XOR undoes itself, so the output run again with the same key restores the input.
 */
package com.quavatra.base.security.cipher;

/**
 * Key stream cipher for short payloads (RC4). The same call encrypts and decrypts, so mode
 * (0 decrypt, 1 encrypt) does not change the result.
 */
public class ShortCipher {

    public byte[] transform(byte[] key, byte[] data, int mode) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // The key repeats: a 5-byte key supplies key[0] again at i = 5; an empty key throws
            // ArithmeticException here.
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
