/*
 * Lays out one radio button per card filter in a horizontal row and keeps a single check mark on
 * the chosen one. setDatas rebuilds the row from a list, marking a filter whose selected value is
 * 1 with a check icon and greying out disabled ones. Each tap goes to the outside listener. Taps
 * on enabled filters also clear the icon and the check from every other button.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.CardFilter;

import java.util.ArrayList;
import java.util.List;

public class BtsFilterRadioGroup extends LinearLayout {
    /**
     * Holds the filters in the same order as the child buttons, so child index i maps to
     * filters.get(i).
     */
    List<CardFilter> filters = new ArrayList<>(2);

    public BtsFilterRadioGroup(Context context) {
        super(context);
        initView();
    }

    public BtsFilterRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces all buttons and copies the list, so adding to or removing from the caller's list
     * later does not change this view.
     */
    public void setDatas(List<CardFilter> filters) {
        removeAllViews();
        this.filters.clear();
        this.filters.addAll(filters);
        for (CardFilter filter : this.filters) {
            RadioButton button = createButton(filter);

            addView(button);
            // Disabled filters get the grey background and grey text and keep their default check
            // state.
            if (filter.disable) {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bts_radio_disable));
                button.setTextColor(getResources().getColor(R.color.bts_cm_cccccc));
            } else if (filter.selected == 1) {
                setDrawableLeft(button);
                button.setChecked(true);
                setDrawableLeft(button);
            } else {
                button.setChecked(false);
                button.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @NonNull
    private RadioButton createButton(final CardFilter filter) {
        RadioButton button = (RadioButton) LayoutInflater.from(getContext())
                .inflate(R.layout.bts_item_filter, this, false);
        button.setText(filter.message);
        // The outside listener hears taps on every filter, disabled ones included; only enabled
        // filters update the row.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterListener != null) {
                    filterListener.onFilterSelected(filter);
                }
                if (!filter.disable) {
                    itemClickListener.onClick(v);
                }
            }
        });
        return button;
    }

    /**
     * Sets a 10dp square check icon with 5dp padding. Bounds must be set here because
     * setCompoundDrawables draws the drawable at the bounds it already has.
     */
    private void setDrawableLeft(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.drawable.bts_icon_right);
        drawable.setBounds(0, 0,
                ViewUtils2.dp2px(getContext(), 10),
                ViewUtils2.dp2px(getContext(), 10));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(ViewUtils2.dp2px(getContext(), 5));
    }

    /**
     * Buttons are matched to the tapped one by text, so filters with equal messages are treated as
     * the same filter. The tapped RadioButton checks itself through its own click handling before
     * this runs.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                RadioButton button = (RadioButton) getChildAt(i);
                if (!TextUtils.equals(button.getText(), ((TextView) v).getText())) {
                    button.setChecked(false);
                    button.setCompoundDrawables(null, null, null, null);
                } else {
                    if (!filters.get(i).disable) {
                        setDrawableLeft((TextView) v);
                    }
                }
            }
        }
    };

    private OnFilterSelectedListener filterListener;

    public void setOnFilterCheckedListener(OnFilterSelectedListener listener) {
        this.filterListener = listener;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(CardFilter filter);
    };

}
