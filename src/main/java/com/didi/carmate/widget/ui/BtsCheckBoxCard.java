/*
 * A card with an icon, title, description and check box, inflated from a layout into this
 * FrameLayout. Callers can change the title's type style and the check state.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.widget.WidgetRes;

public class BtsCheckBoxCard extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private CheckBox checkBox;

    public BtsCheckBoxCard(Context context) {
        this(context, null);
    }

    public BtsCheckBoxCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCheckBoxCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Children are attached straight to this view, so the findViewById calls below find them.
        inflate(getContext(), WidgetRes.Layout.bts_widget_check_box_card_view, this);

        iconView = findViewById(WidgetRes.Id.iv_cb_card_view);
        titleView = findViewById(WidgetRes.Id.tv_cb_card_title);
        descView = findViewById(WidgetRes.Id.tv_cb_card_desc);
        checkBox = findViewById(WidgetRes.Id.checkbox_cb_card);
    }

    /**
     * style is a Typeface style such as Typeface.BOLD, applied to the title's current typeface so
     * its family is kept.
     */
    public void setTitleTypeface(int style) {
        titleView.setTypeface(titleView.getTypeface(), style);
    }

    /**
     * Setting a different state fires any checked-change listener registered on the check box.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
