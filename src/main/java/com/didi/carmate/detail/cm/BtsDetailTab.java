/*
 * A tab item showing a title, an unread-count badge, and a selection underline whose visibility
 * follows the selected state.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.detail.R;

public class BtsDetailTab extends ConstraintLayout {

    public BtsDetailTab(Context context) {
        this(context, null);
    }

    public BtsDetailTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final TextView titleView;
    private final TextView tipView;
    private final View selectLine;

    /**
     * Both shorter constructors delegate here, so inflation and the three view lookups happen once
     * per instance.
     */
    public BtsDetailTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bts_detail_tab, this);
        titleView = findViewById(R.id.bts_detail_tab_title);
        tipView = findViewById(R.id.bts_detail_tab_tip);
        selectLine = findViewById(R.id.bts_detail_tab_select_line);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls super first so the standard selected state still applies; the underline is shown
        // only while selected and is removed from layout otherwise.
        super.setSelected(selected);
        if (selected) {
            selectLine.setVisibility(VISIBLE);
        } else {
            selectLine.setVisibility(GONE);
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setUnreadNum(int count) {
        // Only exactly zero hides the badge; any other value, negatives included, is shown as
        // decimal text, so 3 shows "3".
        if (count == 0) {
            tipView.setVisibility(GONE);
        } else {
            tipView.setVisibility(VISIBLE);
            tipView.setText(String.valueOf(count));
        }
    }
}
