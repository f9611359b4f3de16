/*
 * Text item for the report panel that carries its ReportItem as the view tag, so click handlers
 * can recover it with getTag.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.didi.sdk.keyreport.unity.ReportItem;

/**
 * 上报面板上的一项：显示事件名，tag 是它的 ReportItem
 */
public class ItemView extends TextView {

    public ItemView(Context context, ReportItem reportItem) {
        super(context);
        setTag(reportItem);
        setText(reportItem.showInfo.report_title);
        setGravity(Gravity.CENTER);
        // Padding of 12dp on each side, e.g. 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }
}
