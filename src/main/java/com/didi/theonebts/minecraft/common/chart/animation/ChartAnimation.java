/*
 * Settings read by McBarChartView.show(): a duration in milliseconds (1000 by default) and an
 * interpolator (linear by default). Both setters return this, so calls can be chained.
 */
package com.didi.theonebts.minecraft.common.chart.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 图表出场动画：柱子从 0 长到数值，时长与插值器可设。
 */
public class ChartAnimation {

    private int duration = 1000;
    private Interpolator interpolator = new LinearInterpolator();

    public ChartAnimation setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ChartAnimation setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
