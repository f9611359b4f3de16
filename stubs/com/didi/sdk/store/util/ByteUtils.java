/*
 * Stand-in for the maker's SDK store helper: numbers kept as bytes (8 bytes, big-endian).
 */
package com.didi.sdk.store.util;

import java.nio.ByteBuffer;

public class ByteUtils {

    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    /** 0 for anything shorter than 8 bytes. */
    public static long bytesToLong(byte[] bytes) {
        if (bytes == null || bytes.length < 8) {
            return 0L;
        }
        return ByteBuffer.wrap(bytes, 0, 8).getLong();
    }
}
