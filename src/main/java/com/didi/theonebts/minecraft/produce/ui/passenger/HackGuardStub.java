/*
 * Constructor branches on Boolean.FALSE, which unboxes to false, so its Hack.class print never
 * runs.
 */
package com.didi.theonebts.minecraft.produce.ui.passenger;

import com.didi.hotpatch.Hack;

public class HackGuardStub {
    public HackGuardStub() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable th) {

            }
        }
    }
}
