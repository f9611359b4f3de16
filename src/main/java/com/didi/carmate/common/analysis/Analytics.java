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
}
