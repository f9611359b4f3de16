/*
 * Fills a finished-order header with three title and description pairs. bindData accepts only a
 * list of exactly three FinishTip items and maps them by position to the distance, time and record
 * views. bindTip then writes each non-empty field.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsTextView;

import java.util.List;

public class BtsSafePanelFinishedView extends ConstraintLayout {
    private BtsTextView distanceView;
    private BtsTextView distanceDescView;
    private BtsTextView timeView;
    private BtsTextView timeDescView;
    private BtsTextView recordView;
    private BtsTextView recordDescView;

    public BtsSafePanelFinishedView(Context context) {
        this(context, null);
    }

    public BtsSafePanelFinishedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSafePanelFinishedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, ResIds.layout.bts_safe_panel_order_finished_head, this);
        distanceView = findViewById(ResIds.id.tv_distance);
        distanceDescView = findViewById(ResIds.id.distance_desc);
        timeView = findViewById(ResIds.id.tv_time);
        timeDescView = findViewById(ResIds.id.time_desc);
        recordView = findViewById(ResIds.id.tv_record);
        recordDescView = findViewById(ResIds.id.record_desc);
    }

    public void bindData(List<BtsSheroListModel.FinishTip> items) {
        // Any other count, including an empty list, logs an error and leaves the earlier content
        // untouched.
        if (items.size() != 3) {
            Logger.get().error("SafePanelFinishedV", "invalid data while invoking binding");
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            BtsSheroListModel.FinishTip item = items.get(i);
            // The order is fixed: index 0 is distance, 1 is time and 2 is record.
            if (i == 0) {
                bindTip(distanceView, distanceDescView, item);
            } else if (i == 1) {
                bindTip(timeView, timeDescView, item);
            } else if (i == 2) {
                bindTip(recordView, recordDescView, item);
            }
        }
    }

    private void bindTip(TextView titleView, TextView descView, BtsSheroListModel.FinishTip data) {
        // Empty fields are skipped, so the layout's default text or an earlier bind's text stays
        // in place.
        if (data.title != null && !data.title.isEmpty()) {
            data.title.bindView(titleView);
        }
        if (!TextUtils.isEmpty(data.desc)) {
            descView.setText(data.desc);
        }
    }
}
