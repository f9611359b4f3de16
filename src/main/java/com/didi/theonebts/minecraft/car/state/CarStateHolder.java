/*
 * Mutable holder for one int that callers read and write directly through the public value field.
 */
package com.didi.theonebts.minecraft.car.state;

import com.didi.hotpatch.Hack;

public class CarStateHolder {

    public int value;

    public CarStateHolder(int value) {
        this.value = value;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
