/*
 * Stand-in for the Apollo SDK's TextEncoder, which the app uses to keep tokens out of its logs in
 * plain form. Here encode() gives a short SHA-256 digest (hex) of the text; null stays null.
 */
package com.didichuxing.apollo.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class TextEncoder {

    private TextEncoder() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
