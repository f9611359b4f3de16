/*
 * Holds one EventReporter and one TraceData per ViewModel, and the getters always return those
 * same instances. TraceData keeps only the latest TraceService passed to update, and EventReporter
 * only logs each event at debug level.
 */
package com.didi.carmate.common.r;

import androidx.lifecycle.ViewModel;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEvent;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * 页面级埋点公共参数(订单/来源/司机/状态)的上报口, 同一页面的各组件共用.
 */
public class TraceViewModel extends ViewModel {

    private final EventReporter eventReporter = new EventReporter();
    private final TraceData traceData = new TraceData();

    public EventReporter getEventReporter() {
        return eventReporter;
    }

    public TraceData getTraceData() {
        return traceData;
    }

    /**
     * 当前页面的埋点信息(页面、来源、订单/路线、状态).
     */
    public static class TraceData {

        private TraceService info;

        public void update(TraceService info) {
            // Each update replaces the previous info; nothing is merged.
            this.info = info;
        }
    }

    public static class EventReporter {

        public void report(TraceEvent event) {
            Logger.log().debug("TraceViewModel", String.valueOf(event));
        }
    }
}
