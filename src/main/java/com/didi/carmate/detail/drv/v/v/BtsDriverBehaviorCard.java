package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.detail.net.model.BtsDrivingReportModel;

/**
 * 驾驶行为卡: 报告各栏的名称和次数.
 */
public class BtsDriverBehaviorCard extends LinearLayout {

    public BtsDriverBehaviorCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = ScreenUtils.dp2px(16f);
        setPadding(padding, padding, padding, padding);
    }

    public void bindCard(BtsDrivingReportModel report) {
        removeAllViews();
        if (report.detail == null || report.detail.columns == null) {
            return;
        }
        for (BtsDrivingReportModel.Detail.Column column : report.detail.columns) {
            LinearLayout row = new LinearLayout(getContext());
            TextView name = new TextView(getContext());
            TextView times = new TextView(getContext());
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(times);
            if (column.descName != null) {
                column.descName.bindView(name);
            }
            if (column.descTimesText != null) {
                column.descTimesText.bindView(times);
            }
            addView(row);
        }
    }
}
