package com.didi.carmate.common.widget.scroll;

/**
 * One leg of a scripted scroll (ScrollableView.playSteps): move by dx/dy over duration ms.
 */
public final class ScrollStep {

    public static final int DEFAULT_DURATION = 250;

    public final int dx;
    public final int dy;
    public final int duration;

    private ScrollStep(int dx, int dy, int duration) {
        this.dx = dx;
        this.dy = dy;
        this.duration = duration;
    }

    public static ScrollStep of(int dx, int dy) {
        return new ScrollStep(dx, dy, DEFAULT_DURATION);
    }

    public static ScrollStep of(int dx, int dy, int duration) {
        return new ScrollStep(dx, dy, duration);
    }
}
