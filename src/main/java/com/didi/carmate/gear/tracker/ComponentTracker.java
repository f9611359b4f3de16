/*
 * One shared instance keeps per-name counts for the whole process; track is synchronized so
 * concurrent calls do not lose increments.
 */
package com.didi.carmate.gear.tracker;

import android.content.Context;

import com.didi.carmate.microsys.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录各组件（如 WEB_COMPONENT）被使用的次数，只写调试日志。
 */
public final class ComponentTracker {

    private static final ComponentTracker INSTANCE = new ComponentTracker();

    private final Map<String, Integer> counts = new LinkedHashMap<>();

    private ComponentTracker() {
    }

    public static ComponentTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(Context context, String component) {
        Integer count = counts.get(component);
        // The first use stores 1 and later ones add 1; e.g. three calls with "WEB_COMPONENT" log
        // "WEB_COMPONENT used 3" last.
        counts.put(component, count == null ? 1 : count + 1);
        Logger.instance().info("ComponentTracker", component + " used " + counts.get(component));
    }
}
