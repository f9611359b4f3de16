/*
 * Stand-in for the maker's wireless security SDK (com.didi.sdk.wsg.WirelessSecurityManager): the risk
 * reports go nowhere; sign gives the MD5 of the parameters sorted by key (k=v joined with &).
 */
package com.didi.sdk.wsg;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class WirelessSecurityManager {

    public static void reportAlways(String key, int code, String msg, String extra) {
    }

    public static void reportAuto(String key, int code, String msg, String extra) {
    }

    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
