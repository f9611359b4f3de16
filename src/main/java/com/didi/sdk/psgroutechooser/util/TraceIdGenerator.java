/*
 * Makes a fresh trace id from a random UUID with its hyphens stripped, giving 32 hexadecimal
 * characters.
 */
package com.didi.sdk.psgroutechooser.util;

import java.util.UUID;

/**
 * 选路请求的 traceId
 */
public final class TraceIdGenerator {

    private TraceIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
