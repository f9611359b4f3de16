/*
 * Carries where a page was opened from, plus an optional extra value. Every field is Serializable,
 * so the whole object can be serialized. setExtra returns this, so it can be chained after the
 * constructor.
 */
package com.didi.theonebts.minecraft.common.model;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.produce.model.ProduceConstants;

import java.io.Serializable;
import java.util.Arrays;

public class McPageFrom implements Serializable {

    public int jumpFrom;

    public String publishFrom;

    public String traceFrom;

    private Serializable extra;

    public McPageFrom(int jumpFrom, String publishFrom, String traceFrom) {
        this.jumpFrom = jumpFrom;
        this.publishFrom = publishFrom;
        this.traceFrom = traceFrom;
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public McPageFrom setExtra(Serializable extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Arrays.binarySearch needs VALID_JUMP_FROMS sorted ascending, and a non-negative index means
     * jumpFrom is in it.
     */
    public boolean isValidJumpFrom() {
        return Arrays.binarySearch(ProduceConstants.VALID_JUMP_FROMS, jumpFrom) >= 0;
    }

    public Serializable getExtra() {
        return extra;
    }
}
