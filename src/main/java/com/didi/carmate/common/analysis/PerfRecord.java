/*
 * Logs, through its BtsTimeTracer, the milliseconds since the span began at each named point;
 * finish logs the point "finish".
 */
package com.didi.carmate.common.analysis;

/**
 * 一条页面启动耗时记录(见 {@link BtsTimeTracer}): mark 记下从开始到此刻的耗时, finish 记下结束.
 */
public final class PerfRecord {

    private final BtsTimeTracer tracer;

    PerfRecord(BtsTimeTracer tracer) {
        this.tracer = tracer;
    }

    public void mark(String point) {
        tracer.mark(point);
    }

    public void finish() {
        tracer.mark("finish");
    }
}
