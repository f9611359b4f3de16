package com.didi.sdk.audiorecorder.utils;

import android.util.Base64;

/**
 * Base64 of the keys that the server hands out.
 */
public class Base64Utils {

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
