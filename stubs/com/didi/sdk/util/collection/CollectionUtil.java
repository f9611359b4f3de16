/*
 * Stand-in for the maker's SDK collection helper (com.didi.sdk.util.collection.CollectionUtil).
 */
package com.didi.sdk.util.collection;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for null or no entries. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** True for null or length 0. */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
