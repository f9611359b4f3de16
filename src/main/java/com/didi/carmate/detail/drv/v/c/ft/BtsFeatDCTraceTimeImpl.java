/*
 * Adds a page-launch exposure: when half layouts attach as slave and dynamicContainer exists, a
 * launch event is posted to the container's queue and sent after the current UI pass.
 */
package com.didi.carmate.detail.drv.v.c.ft;

import com.didi.carmate.common.analysis.Analytics;
import com.didi.carmate.common.analysis.AnalyticsEvent;
import com.didi.carmate.detail.DetailContext;

public class BtsFeatDCTraceTimeImpl extends BtsFeatDCTraceImpl {

    public BtsFeatDCTraceTimeImpl(DetailContext context) {
        super(context);
    }

    @Override
    protected void attachHalfLayouts(boolean isSlave) {
        super.attachHalfLayouts(isSlave);

        if (dynamicContainer != null && isSlave) {
            // 页面启动曝光
            dynamicContainer.post(new Runnable() {
                @Override
                public void run() {
                    AnalyticsEvent event = Analytics.create("detail_drv");
                    event.setEventName("launch_detail_drv");
                    event.send();
                }
            });
        }
    }
}
