/*
 * Logs, through its BtsTimeTracer, the milliseconds since the span began at each added point;
 * report logs the point "report".
 */
package com.didi.carmate.common.analysis;

/**
 * 一个页面启动时段(见 {@link BtsTimeTracer}): addPoint 记下从开始到此刻的耗时, report 记下结束.
 */
public final class TimeTrace {

    private final BtsTimeTracer tracer;

    TimeTrace(BtsTimeTracer tracer) {
        this.tracer = tracer;
    }

    public void addPoint(String point) {
        tracer.mark(point);
    }

    public void report() {
        tracer.mark("report");
    }
}
