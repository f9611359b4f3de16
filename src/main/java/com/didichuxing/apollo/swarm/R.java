package com.didichuxing.apollo.swarm;

import com.didi.hotpatch.Hack;

public final class R {
    public R() {
        // Never runs; only references the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
