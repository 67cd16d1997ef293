/*
 * Decrypts byte payloads with AES. The constructor builds the key from an MD5 digest of the key
 * bytes and puts one cipher into decrypt mode, and decryptBytes reuses that cipher for every
 * payload.
 */
package com.ixverix.read.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for long payloads: AES/ECB/PKCS5Padding, the 128-bit key being the MD5 of the given key bytes.
 */
public class AesCipher {

    private final Cipher cipher;

    public AesCipher(byte[] key) throws GeneralSecurityException {
        // MD5 always yields 16 bytes, so a key of any length becomes an AES-128 key.
        SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES");
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
    }

    /**
     * Cipher objects are not thread-safe, so calls on this shared instance are serialized; doFinal
     * also resets the cipher for the next payload.
     */
    public synchronized byte[] decryptBytes(byte[] data) throws IllegalBlockSizeException, BadPaddingException {
        return cipher.doFinal(data);
    }
}
