/*
 * Stand-in for the resource-control SDK's request signer (com.didichuxing.publicservice.general.SecutityKey): the
 * MD5 hex of the parameters sorted by name ("k=v" joined by "&") followed by the secret.
 */
package com.didichuxing.publicservice.general;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * For example, {b=2, a=1} with secret s hashes "a=1&b=2s"; a null value is appended as "null", and
 * any failure gives an empty string.
 */
public class SecutityKey {
    private static final SecutityKey INSTANCE = new SecutityKey();

    public static SecutityKey getInstance() {
        return INSTANCE;
    }

    public String renderSignatureStr(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(secret);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
