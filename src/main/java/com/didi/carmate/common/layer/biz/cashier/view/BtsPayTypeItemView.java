/*
 * One selectable payment channel row. bindData fills the icon, the title and the optional ext and
 * desc rich text, stores payState and the alert, and styles the checkbox. payState drives both the
 * look and interceptClick: 0 is selectable, 1 is disabled with the normal checkbox and swallows
 * taps, and any other value is disabled with the alert drawable. With payState 2 and an alert
 * present, a tap opens a dialog instead of selecting the row. The checked flag lives in the
 * CheckBox and is read and set by the owning list.
 */
package com.didi.carmate.common.layer.biz.cashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.layer.func.pay.PayAlertHelper;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.widget.AlertDialogHelper;

/**
 * Cell of payment type
 */

public class BtsPayTypeItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView extView;
    private CheckBox checkBox;

    /**
     * Stays -1 until bindData runs, and interceptClick then lets the row be selected.
     */
    private int payState = -1;
    private BtsAlertInfo alertInfo;

    public BtsPayTypeItemView(Context context) {
        super(context);
        initViews();
    }

    public BtsPayTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsPayTypeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext())
                .inflate(ResIds.Layout.bts_pay_type_item, this);

        iconView = (ImageView) v.findViewById(ResIds.Id.pay_type_icon);
        titleView = (TextView) v.findViewById(ResIds.Id.pay_type_title);
        descView = (TextView) v.findViewById(ResIds.Id.pay_type_title_desc);
        extView = (TextView) v.findViewById(ResIds.Id.pay_type_title_ext);
        checkBox = (CheckBox) v.findViewById(ResIds.Id.pay_type_checkbox);
    }

    /**
     * tag is stored on the row with setTag at the end, after the texts and checkbox style are set.
     */
    public void bindData(int tag, String imgUrl, String text,
                         BtsRichInfo ext, BtsRichInfo desc, int payState,
                         BtsAlertInfo alertInfo) {
        this.payState = payState;
        this.alertInfo = alertInfo;
        ImageLoader2.with(iconView.getContext()).load(imgUrl, iconView);
        titleView.setText(text);

        // A missing ext or desc sets its TextView to GONE so the row keeps no empty space.
        if (ext != null) {
            ext.bindView(extView);
            extView.setVisibility(VISIBLE);
        } else {
            extView.setVisibility(GONE);
        }

        if (desc != null) {
            desc.bindView(descView);
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }

        if (payState == 0) {
            checkBox.setEnabled(true);
            checkBox.setButtonDrawable(ResIds.Drawable.bts_widget_checkbox_selector);
        } else {
            checkBox.setEnabled(false);
            if (payState == 1) {
                checkBox.setButtonDrawable(ResIds.Drawable.bts_widget_checkbox_selector);
            } else {
                checkBox.setButtonDrawable(ResIds.Drawable.bts_pay_check_alert);
            }
        }

        setTag(tag);
    }

    /**
     * Returns true when a tap must not select this row. A payState of 2 with a null alertInfo
     * falls through to false, as do 0 and every value other than 1 and 2.
     */
    public boolean interceptClick(FragmentActivity activity) {
        if (payState == 1) {
            return true;
        } else if (payState == 2 && alertInfo != null) {
            PayAlertHelper.prepare();
            AlertDialogHelper.show(activity, alertInfo, "pay_alert");
            return true;
        }
        return false;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Flips whatever state the checkbox has now.
     */
    public void toggleChecked() {
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(!isChecked);
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

}
