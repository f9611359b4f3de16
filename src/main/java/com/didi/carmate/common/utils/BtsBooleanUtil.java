package com.didi.carmate.common.utils;

/**
 * The backend's 0/1 flags as booleans and back.
 */
public final class BtsBooleanUtil {

    private BtsBooleanUtil() {
    }

    /** 1 is true; any other value false. */
    public static boolean toBoolean(int value) {
        return value == 1;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }
}
