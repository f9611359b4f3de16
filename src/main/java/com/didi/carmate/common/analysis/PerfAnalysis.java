/*
 * Hands out PerfRecord wrappers over the BtsTimeTracer of a name; remove drops that tracer, so the
 * next get restarts timing from then.
 */
package com.didi.carmate.common.analysis;

/**
 * 按名字取页面启动耗时记录: 同名共用一个 {@link BtsTimeTracer}, remove 之后重新开始.
 */
public final class PerfAnalysis {

    private PerfAnalysis() {
    }

    public static PerfRecord get(String name) {
        return new PerfRecord(BtsTimeTracer.get(name));
    }

    public static void remove(String name) {
        BtsTimeTracer.remove(name);
    }
}
