/*
 * Adds a launch-time report on top of the analytics subclass, keyed by the shared trace name
 * pre_detail_psg. The report is sent only for user-click binds, posted to contentView so it runs
 * after the current bind, and the trace is dropped in onStop.
 */
package com.didi.carmate.detail.pre.psg.v.c;

import com.didi.carmate.common.analysis.TimeTrace;
import com.didi.carmate.common.analysis.TimeTraceManager;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.carmate.detail.view.BtsDetailPageActivity;

public class BtsPsgPreBizCTraceTimeImpl extends BtsPsgPreBizCTraceImpl {

    public BtsPsgPreBizCTraceTimeImpl(BtsDetailPageActivity activity) {
        super(activity);
    }

    @Override
    protected void bindData(BtsPrePsngerDetailModel model, boolean isUserClick) {
        super.bindData(model, isUserClick);
        if (isUserClick && contentView != null) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    reportLaunchTime();
                }
            });
        }
    }

    private void reportLaunchTime() {
        // The trace name must match the key removed in onStop.
        TimeTrace trace = TimeTraceManager.get("pre_detail_psg");
        trace.addPoint("launch_pre_detail_psg");
        trace.report();
    }

    @Override
    public void onStop() {
        super.onStop();
        TimeTraceManager.remove("pre_detail_psg");
    }
}
