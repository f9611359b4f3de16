/*
 * A bar with a fixed label and value and a changeable color. McBarChartView clamps the value to 0
 * to 100 when it draws, and setColor returns this for chaining.
 */
package com.didi.theonebts.minecraft.common.chart.model;

/**
 * 柱状图的一根柱子：标签、数值(0~100)和颜色。
 */
public class Bar {

    private final String label;
    private final float value;
    private int color = 0xFF427FF9;

    public Bar(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public Bar setColor(int color) {
        this.color = color;
        return this;
    }
}
