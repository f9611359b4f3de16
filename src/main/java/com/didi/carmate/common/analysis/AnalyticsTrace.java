/*
 * Wraps the BtsTimeTracer of a name, which starts on its first use, in an AnalyticsEvent.
 */
package com.didi.carmate.common.analysis;

/**
 * 页面启动耗时: 同名的时段共用一个 {@link BtsTimeTracer}.
 */
public final class AnalyticsTrace {

    public static AnalyticsEvent of(String name) {
        return new AnalyticsEvent(BtsTimeTracer.get(name));
    }
}
