package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.drv.m.m.BtsDrivingReportDetailModel;

/**
 * 驾驶报告页浮在列表上的头部: 报告标题和副标题.
 */
public class BtsDetailReportTitleBar extends LinearLayout {

    private final TextView titleView;
    private final TextView subTitleView;

    public BtsDetailReportTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, DetailResources.Layout.bts_detail_report_title_bar, this);
        titleView = findViewById(DetailResources.Id.bts_driving_report_card_title);
        subTitleView = findViewById(DetailResources.Id.bts_driving_report_card_sub_title);
    }

    public void bindReport(BtsDrivingReportDetailModel.ReportInfo info) {
        if (info.cardTitle != null) {
            info.cardTitle.bindView(titleView);
        }
        if (info.subCardTitle != null) {
            info.subCardTitle.bindView(subTitleView);
        }
    }
}
