/*
 * Ordered list of bars. addBar drops null silently and returns this, and getBars returns the live
 * list, not a copy.
 */
package com.didi.theonebts.minecraft.common.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组柱子，按加入顺序从左到右画。
 */
public class BarSet {

    private final List<Bar> bars = new ArrayList<>();

    public BarSet addBar(Bar bar) {
        if (bar != null) {
            bars.add(bar);
        }
        return this;
    }

    public List<Bar> getBars() {
        return bars;
    }
}
