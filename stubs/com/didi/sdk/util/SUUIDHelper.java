/*
 * Stand-in for the maker's SDK device-id helper (com.didi.sdk.util.SUUIDHelper). No hardware id is
 * read: the id is a random UUID made once per process.
 */
package com.didi.sdk.util;

import java.util.UUID;

public final class SUUIDHelper {

    private static final String SUUID = UUID.randomUUID().toString().replace("-", "").toUpperCase();

    private SUUIDHelper() {
    }

    public static String getDiDiSUUID() {
        return SUUID;
    }
}
