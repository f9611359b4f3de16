/*
 * Copies extInfo entries into parameter maps: putExtInfo and merge copy string values into an
 * object map as they are, while mergeAsString turns any keys and values into strings. A null map
 * on either side makes each method do nothing.
 */
package com.didi.didipay.pay.util;

import java.util.Map;

/**
 * Merges extInfo maps into tracking and query parameters.
 */
public final class ExtInfoUtils {

    private ExtInfoUtils() {
    }

    public static void putExtInfo(Map<String, Object> target, Map<String, String> extInfo) {
        merge(target, extInfo);
    }

    public static void merge(Map<String, Object> target, Map<String, String> extInfo) {
        if (target != null && extInfo != null) {
            target.putAll(extInfo);
        }
    }

    public static void mergeAsString(Map<String, String> target, Map<?, ?> source) {
        if (target == null || source == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            // Entries with a null key or value are skipped, so String.valueOf never writes the
            // text "null" into the target.
            if (entry.getKey() != null && entry.getValue() != null) {
                target.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }
}
