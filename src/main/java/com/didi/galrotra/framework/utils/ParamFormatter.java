/*
 * Turns any number of objects into one String by appending them all to the shared
 * ReusableStringBuilder. concat is the two-string case of format.
 */
package com.didi.galrotra.framework.utils;

public class ParamFormatter {

    public static String format(Object... objs) {
        return ReusableStringBuilder.getInstance().append(objs).toString();
    }

    /**
     * Same as format for two strings.
     */
    public static String concat(String first, String second) {
        return format(first, second);
    }
}
