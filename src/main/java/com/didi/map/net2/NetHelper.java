/*
 * Declares an empty final class whose only member is a public constructor.
 */
package com.didi.map.net2;

import com.didi.hotpatch.Hack;

public final class NetHelper {

    public NetHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
