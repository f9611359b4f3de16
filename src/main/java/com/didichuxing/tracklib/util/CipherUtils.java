/*
 * Provides two helpers: MD5 hashing to a lowercase hex string, and AES decryption in CFB mode with
 * no padding. The key and IV for decryption are given as hex strings and converted to bytes by
 * Utils.hexToBytes. Failures are logged rather than thrown, and the caller gets null or an empty
 * string back.
 */
package com.didichuxing.tracklib.util;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密算法工具类
 */
public class CipherUtils {
    private static final String TAG = "CipherUtils";

    /**
     * md5，返回十六进制字符串
     */
    public static String md5Hex(String message) {
        // Null or empty input returns null rather than the hash of zero bytes, so callers must
        // handle a null result.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        return md5(message.getBytes(Charset.forName("utf-8")));
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte, or an empty string if the digest
     * cannot be built.
     */
    public static String md5(byte[] data) {
        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] hash = md.digest();
            for (byte b : hash) {
                // Masking before the shift strips the sign of the promoted byte; for byte -89
                // (0xA7), (0xFFFFFFA7 & 0xF0) >> 4 gives 10, written as 'a', and the low nibble
                // gives '7', so the pair is "a7".
                builder.append(Character.forDigit((b & 0xF0) >> 4, 16));
                builder.append(Character.forDigit(b & 0x0F, 16));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("CipherUtils", "no md5 algorithm", e);
        } catch (Exception e) {
            Log.e("CipherUtils", "fail to encrypt content with md5 algorithm", e);
        }
        return builder.toString();
    }

    /**
     * AES解密
     *
     * @param content 待解密数据
     * @param keyStr  十六进制解密密钥
     * @param ivStr   十六进制解密向量
     * @return 解密后数据
     */
    public static byte[] aesDecrypt(byte[] content, String keyStr, String ivStr) {
        if (content == null || TextUtils.isEmpty(keyStr) || TextUtils.isEmpty(ivStr)) {
            return null;
        }
        try {
            // CFB turns AES into a stream mode, so the output has the same length as content and
            // no block alignment is needed.
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            // A 32-digit hex string yields a 16-byte key; the IV must decode to 16 bytes, the AES
            // block size, or init throws InvalidAlgorithmParameterException.
            SecretKeySpec key = new SecretKeySpec(Utils.hexToBytes(keyStr), "AES");
            IvParameterSpec iv = new IvParameterSpec(Utils.hexToBytes(ivStr));
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            LogUtils2.error(TAG, "[decrypt] no aes algorithm", e);
        } catch (NoSuchPaddingException e) {
            LogUtils2.error(TAG, "[decrypt] no such padding", e);
        } catch (InvalidKeyException e) {
            LogUtils2.error(TAG, "[decrypt] invalid key present", e);
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils2.error(TAG, "[decrypt] invalid algorithm parameter", e);
        } catch (IllegalBlockSizeException e) {
            LogUtils2.error(TAG, "[decrypt] invalid block size", e);
        } catch (BadPaddingException e) {
            LogUtils2.error(TAG, "[decrypt] padding is not supported", e);
        }
        // Reached after any logged crypto exception; runtime exceptions from hexToBytes are not
        // caught and reach the caller.
        return null;
    }
}
