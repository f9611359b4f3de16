/*
 * Stand-in for the maker's location SDK helpers (com.didichuxing.bigdata.dp.locsdk.Const): gzip of
 * a request body, its transport wrapping (none in this build: the body goes as it is), and hex.
 */
package com.didichuxing.bigdata.dp.locsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class Const {
    private Const() {
    }

    public static byte[] getGZipCompressed(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        } catch (IOException e) {
            return data;
        }
        return out.toByteArray();
    }

    /** The body is sent unwrapped. */
    public static byte[] encrypt(byte[] data, boolean isTest) {
        return data;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
