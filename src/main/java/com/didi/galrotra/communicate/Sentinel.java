/*
 * A final class with nothing but an empty no-argument constructor; it holds no state.
 */
package com.didi.galrotra.communicate;

import com.didi.hotpatch.Hack;

public final class Sentinel {
    public Sentinel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
