/*
 * Stand-in for the maker's fast-frame SDK system helper: only the device id the payment SDK keeps.
 */
package com.didi.sdk.fastframe.util;

public class SystemUtil {
    /** The device id of the last payment request. */
    public static String DEVICE_ID;
}
