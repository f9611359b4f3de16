/*
 * Null-tolerant emptiness check for collections: a null collection counts as empty, as does one of
 * size zero.
 */
package com.didi.theonebts.minecraft.common.util;

import com.didi.hotpatch.Hack;

import java.util.Collection;

public class CollectionUtils {

    public CollectionUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

}
