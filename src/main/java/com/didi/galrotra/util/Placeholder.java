/*
 * A final class with nothing but an empty no-argument constructor; it holds no state.
 */
package com.didi.galrotra.util;

import com.didi.hotpatch.Hack;

public final class Placeholder {
    public Placeholder() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
