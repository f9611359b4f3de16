package com.didi.carmate.common.analysis;

import android.os.SystemClock;

import com.didi.carmate.microsys.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a named span (a page launch): start begins it, each mark logs the time since the start.
 */
public final class BtsTimeTracer {

    private static final Map<String, BtsTimeTracer> TRACERS = new HashMap<>();

    private final String name;
    private final long startTime = SystemClock.elapsedRealtime();

    private BtsTimeTracer(String name) {
        this.name = name;
    }

    public static synchronized BtsTimeTracer start(String name) {
        BtsTimeTracer tracer = new BtsTimeTracer(name);
        TRACERS.put(name, tracer);
        return tracer;
    }

    /**
     * The span of the name; one that was never started starts now.
     */
    public static synchronized BtsTimeTracer get(String name) {
        BtsTimeTracer tracer = TRACERS.get(name);
        return tracer != null ? tracer : start(name);
    }

    /** 丢掉名为 name 的时段, 下次 get 重新开始 */
    public static synchronized void remove(String name) {
        TRACERS.remove(name);
    }

    /** start 的另一版本名字（页面启动时开始计时） */
    public static BtsTimeTracer startPage(String name) {
        return start(name);
    }

    /** get 的另一版本名字 */
    public static BtsTimeTracer getTracker(String name) {
        return get(name);
    }

    /** mark 的另一版本名字 */
    public void track(String step) {
        mark(step);
    }

    public void addStep(String step) {
        mark(step);
    }

    public void mark(String step) {
        Logger.get().info("BtsTimeTracer", name + "#" + step + " " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
