/*
 * Holder for LabelPosition. McBarChartView reserves label space only when the x labels are
 * OUTSIDE.
 */
package com.didi.theonebts.minecraft.common.chart.renderer;

/**
 * 坐标轴标签的位置。
 */
public class AxisRenderer {

    public enum LabelPosition {
        NONE, OUTSIDE, INSIDE
    }
}
