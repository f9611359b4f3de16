/*
 * Compound card row showing an icon, a content line and a colored status line, built by inflating
 * one layout into itself.
 */
package com.didi.carmate.blord.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.resources.AppResources;

public class SignCardView extends LinearLayout {

    private ImageView iconView;
    private TextView contentView;
    private TextView statusView;

    public SignCardView(Context context) {
        super(context);
        initView(context);
    }

    public SignCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SignCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout under this view and returns this view, so
     * the lookups search its own children; every constructor calls this, so the setters below find
     * their views set.
     */
    private void initView(Context context){
        View containerView = LayoutInflater.from(context)
                .inflate(AppResources.layout.blord_payment_v_pay_sign_card, this,true);
        iconView = containerView.findViewById(AppResources.id.sign_card_icon);
        contentView = containerView.findViewById(AppResources.id.sign_card_content);
        statusView = containerView.findViewById(AppResources.id.sign_card_status_info);
    }

    public void setCardIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setCardContent(String content){
        contentView.setText(content);
    }

    /**
     * statusColor is a color value, not a resource id, because setTextColor(int) takes the color
     * itself.
     */
    public void setCardStatus(String status, int statusColor){
        statusView.setText(status);
        statusView.setTextColor(statusColor);
    }

}
