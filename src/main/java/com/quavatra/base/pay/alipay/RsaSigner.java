/*
 * Produces a Base64 SHA256withRSA signature of a string's UTF-8 bytes, using a private key given
 * as Base64 PKCS#8 text. Any failure while decoding the key or signing is printed and returns
 * null.
 */
package com.quavatra.base.pay.alipay;

import com.quavatra.base.pay.codec.Base64Util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    public static String sign(String content, byte[] PRIVATE_KEY) {
        try {
            // The key bytes become text through the platform default charset before Base64
            // decoding.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Util.decode(new String(PRIVATE_KEY)));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA256WithRSA");

            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();

            return Base64Util.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
