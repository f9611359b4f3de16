/*
 * Collects named events per page in a shared map. When commit is called, they go out as one trace
 * event, with the list rendered by its toString, for example "[open, click]". commit and start
 * both drop the page from the map, so the next get begins with an empty list.
 */
package com.didi.carmate.common.analysis;

import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面事件分析：addEvent 记下事件，commit 上报并清除
 */
public final class PageAnalysis {

    private static final Map<String, PageAnalysis> PAGES = new HashMap<>();

    private final String page;
    private final List<String> events = new ArrayList<>();

    private PageAnalysis(String page) {
        this.page = page;
    }

    public static synchronized PageAnalysis get(String page) {
        PageAnalysis analysis = PAGES.get(page);
        if (analysis == null) {
            analysis = new PageAnalysis(page);
            PAGES.put(page, analysis);
        }
        return analysis;
    }

    /** 重新开始记录页面事件（丢弃之前未提交的） */
    public static synchronized PageAnalysis start(String page) {
        // Removing first guarantees a new, empty instance even if one already held events.
        remove(page);
        return get(page);
    }

    public static synchronized void remove(String page) {
        PAGES.remove(page);
    }

    public void addEvent(String event) {
        events.add(event);
    }

    public void commit() {
        Logger.trace().event("beat_x_page_analysis").add("page", page).add("events", events.toString()).report();
        remove(page);
    }
}
