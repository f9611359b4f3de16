/*
 * Stand-in for the IM SDK's MD5 helper (com.didi.beatles.im.utils.MD5): the lower-case hex MD5 of a string's
 * UTF-8 bytes; null or empty stays as it is.
 */
package com.didi.beatles.im.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    private MD5() {
    }

    public static String toMD5(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return text;
        }
    }
}
