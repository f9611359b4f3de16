package com.didi.one.login.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Digests and encodings of request values. Signatures are plain MD5 digests of the content (no
 * secret goes into them), so the backend can check that a request arrived whole.
 */
public class SignatureHelper {

    /**
     * Upper-case hex MD5 of the UTF-8 text; null counts as "".
     */
    public static String toMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 参数签名: the digest of the request's JSON.
     */
    public static String getParamSig(String paramJson) {
        return toMD5(paramJson).toLowerCase();
    }

    /**
     * URL-encodes a value (UTF-8); null stays null.
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * KD gateway signature: the digest of key=value pairs joined with '&' in the map's order (a
     * TreeMap gives them sorted).
     */
    public static String sign4KOP(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return toMD5(text.toString()).toLowerCase();
    }
}
