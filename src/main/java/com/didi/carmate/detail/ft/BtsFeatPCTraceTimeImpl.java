/*
 * On each initiative render, after the base render, posts a runnable to psgInfoCard that marks
 * "launch_detail_psg" on the "detail_psg" analytics event and reports it. Passive renders, or
 * renders without a card, record nothing.
 */
package com.didi.carmate.detail.ft;

import com.didi.carmate.common.analysis.AnalyticsEvent;
import com.didi.carmate.common.analysis.AnalyticsTrace;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;

public class BtsFeatPCTraceTimeImpl extends BtsFeatPCGuideImpl {

    public BtsFeatPCTraceTimeImpl(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    protected void render(BtsDetailPsngerModel driverInfo, boolean initiative) {
        super.render(driverInfo, initiative);
        // The post defers the mark until the card's queue runs the runnable, which happens after
        // the base render has returned.
        if (psgInfoCard != null && initiative) {
            psgInfoCard.post(new Runnable() {
                @Override
                public void run() {
                    AnalyticsEvent e = AnalyticsTrace.of("detail_psg");
                    e.mark("launch_detail_psg");
                    e.report();
                }
            });
        }
    }
}
