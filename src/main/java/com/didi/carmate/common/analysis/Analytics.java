package com.didi.carmate.common.analysis;

/**
 * Named time traces of the pages (see BtsTimeTracer).
 */
public final class Analytics {

    private Analytics() {
    }

    public static BtsTimeTracer startTrace(String name) {
        return BtsTimeTracer.start(name);
    }

    public static BtsTimeTracer getTrace(String name) {
        return BtsTimeTracer.get(name);
    }

    /** 在名为 name 的耗时记录上记一个时间点(时间点名由 setEventName 给出) */
    public static AnalyticsEvent create(String name) {
        return new AnalyticsEvent(getTrace(name));
    }
}
