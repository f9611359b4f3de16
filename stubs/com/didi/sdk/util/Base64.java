/*
 * Stand-in for the maker's SDK Base64 helper (com.didi.sdk.util.Base64): plain Base64 through android.util.Base64.
 * decode() gives an empty array for null or bad input; encode() gives a single line.
 */
package com.didi.sdk.util;

public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String s) {
        if (s == null) {
            return new byte[0];
        }
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
