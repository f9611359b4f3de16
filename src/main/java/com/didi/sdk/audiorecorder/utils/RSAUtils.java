/*
 * Encrypts bytes with an RSA public key, supplied as a Base64 string holding an X.509-encoded key,
 * using PKCS#1 v1.5 padding.
 */
package com.didi.sdk.audiorecorder.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    public static final String KEY_ALGORITHM = "RSA";

    /**
     * Decoding, key-parsing and cipher failures all propagate to the caller. With this padding,
     * input longer than the key length in bytes minus 11 makes doFinal throw; for a 2048-bit key
     * that limit is 117 bytes.
     */
    public static byte[] encryptByPublicKey(byte[] publicData, String publicKey) throws Exception {
        // 对公钥进行 Base64 解码
        byte[] keyBytes = Base64Utils.decode(publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key key = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(publicData);
    }
}
