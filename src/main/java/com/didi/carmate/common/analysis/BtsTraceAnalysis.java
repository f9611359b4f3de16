/*
 * Keeps one timer per name in a shared map. Each call to record logs, at debug level, the
 * milliseconds since that timer was created, measured by wall-clock time.
 */
package com.didi.carmate.common.analysis;

import com.didi.carmate.microsys.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面启动耗时分析：begin 开始一段，record 记下从开始到此刻的毫秒数
 */
public final class BtsTraceAnalysis {

    private static final Map<String, BtsTraceAnalysis> ANALYSES = new HashMap<>();

    private final String name;
    private final long begin = System.currentTimeMillis();

    private BtsTraceAnalysis(String name) {
        this.name = name;
    }

    /**
     * begin replaces any timer of that name, so its clock restarts; get creates a timer only when
     * none exists, so the clock starts at the first get.
     */
    public static synchronized void begin(String name) {
        ANALYSES.put(name, new BtsTraceAnalysis(name));
    }

    public static synchronized BtsTraceAnalysis get(String name) {
        BtsTraceAnalysis analysis = ANALYSES.get(name);
        if (analysis == null) {
            analysis = new BtsTraceAnalysis(name);
            ANALYSES.put(name, analysis);
        }
        return analysis;
    }

    public void record(String step) {
        Logger.log().debug("BtsTraceAnalysis", name + " " + step + " " + (System.currentTimeMillis() - begin));
    }
}
