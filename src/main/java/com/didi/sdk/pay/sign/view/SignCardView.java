/*
 * A card-style row that inflates a fixed layout into itself and exposes setters for an icon, a
 * line of text and a colored status line. Every constructor runs initViews, so the three child
 * views are bound before any setter can be called, and the setters only forward to them.
 */
package com.didi.sdk.pay.sign.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.payment.R;

public class SignCardView extends LinearLayout {

    private ImageView iconView;
    private TextView contentView;
    private TextView statusView;

    public SignCardView(Context context) {
        super(context);
        initViews(context);
    }

    public SignCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SignCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout's children to this LinearLayout and returns
     * this view, so the lookups below search its own children. The local contentView shadows the
     * field, which is why the field is assigned through this.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.one_payment_v_pay_sign_card, this, true);
        iconView = contentView.findViewById(R.id.sign_card_icon);
        this.contentView = contentView.findViewById(R.id.sign_card_content);
        this.statusView = contentView.findViewById(R.id.sign_card_status_info);
    }

    public void setCardIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setCardContent(String text) {
        contentView.setText(text);
    }

    /**
     * color is a packed ARGB value, not a color resource id.
     */
    public void setCardStatusInfo(String text, int color) {
        statusView.setText(text);
        statusView.setTextColor(color);
    }

}
