/*
 * Adds a launch-time mark to the traced page controller. After a load that reports a change, the
 * mark is posted to pageView, so it runs after the page's pending view work; it then marks and
 * finishes the "pre_detail_drv" record. On page exit that record is removed.
 */
package com.didi.carmate.detail.pre.drv.v.c;

import com.didi.carmate.common.analysis.PerfAnalysis;
import com.didi.carmate.common.analysis.PerfRecord;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.view.BtsDetailPageActivity;

public class BtsDrvPreBizCTraceTimeImpl extends BtsDrvPreBizCTraceImpl {

    public BtsDrvPreBizCTraceTimeImpl(BtsDetailPageActivity activity) {
        super(activity);
    }

    @Override
    protected void onModelLoaded(BtsPreDriverDetailModel detailModel, boolean changed) {
        super.onModelLoaded(detailModel, changed);
        if (changed) {
            // Posting defers the mark until the view's queue reaches it, so the launch time
            // includes the layout queued by this load.
            pageView.post(new Runnable() {
                @Override
                public void run() {
                    traceLaunch();
                }
            });
        }
    }

    private void traceLaunch() {
        PerfRecord tracer = PerfAnalysis.get("pre_detail_drv");
        tracer.mark("launch_pre_detail_drv");
        tracer.finish();
    }

    @Override
    protected void onPageExit() {
        super.onPageExit();
        PerfAnalysis.remove("pre_detail_drv");
    }
}
