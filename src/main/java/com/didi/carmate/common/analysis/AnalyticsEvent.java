/*
 * mark and report log the time since the span of the shared BtsTimeTracer began, under a step name
 * or under "report". send logs under the name last given to setEventName, so setEventName has to
 * be called before send.
 */
package com.didi.carmate.common.analysis;

/**
 * 一次耗时记录: mark 记下从时段开始到此刻的耗时, report 记下结束.
 */
public class AnalyticsEvent {

    private final BtsTimeTracer tracer;

    AnalyticsEvent(BtsTimeTracer tracer) {
        this.tracer = tracer;
    }

    public void mark(String step) {
        tracer.mark(step);
    }

    public void report() {
        tracer.mark("report");
    }

    private String eventName;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /** 记下 setEventName 给出的时间点 */
    public void send() {
        mark(eventName);
    }
}
