/*
 * Null-tolerant emptiness checks: a null collection or map counts as empty, so callers need no
 * separate null test.
 */
package com.sdk.address.fastframe;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
