/*
 * Stand-in for the DiDi Pay cashier SDK's card name view: the card's name and its info (tail
 * number, limit) on one line. The colour is given as a colour resource.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DidipayCardItemView extends LinearLayout {

    private final TextView nameText;
    private final TextView infoText;

    public DidipayCardItemView(Context context) {
        this(context, null);
    }

    public DidipayCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        infoText = new TextView(context);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        infoText.setPadding((int) (6 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(nameText);
        addView(infoText);
        setTextColor(android.R.color.black);
    }

    public void setContent(String name, String info) {
        nameText.setText(name);
        infoText.setText(info);
        infoText.setVisibility(TextUtils.isEmpty(info) ? GONE : VISIBLE);
    }

    public void setTextColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        nameText.setTextColor(color);
        infoText.setTextColor(color);
    }
}
