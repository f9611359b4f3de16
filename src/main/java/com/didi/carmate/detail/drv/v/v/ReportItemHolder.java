/*
 * Binds one driving report entry to a list row. The start and end names go into two text views,
 * and the entry's detail is rendered into a content container found in the same row.
 */
package com.didi.carmate.detail.drv.v.v;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.solidlist.adapter.ReportHeaderHolder;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.drv.m.m.BtsDrivingReportDetailModel;

/**
 * 驾驶报告卡片: 起终点和各项驾驶行为明细.
 */
public class ReportItemHolder extends ReportHeaderHolder<BtsDrivingReportDetailModel.ReportInfo, Object> {

    public ReportItemHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(BtsDrivingReportDetailModel.ReportInfo data, View itemView) {
        TextView from = findView(DetailResources.Id.bts_driving_report_from);
        TextView to = findView(DetailResources.Id.bts_driving_report_to);
        from.setText(data.fromName);
        to.setText(data.toName);
        BtsDetailDrivingReportContent content = findView(DetailResources.Id.bts_driving_report_content);
        // The container is emptied first, so views from an earlier bind do not remain beside the
        // new detail when the holder is bound again.
        content.removeAllViews();
        content.bindDetail(data.detail);
    }
}
