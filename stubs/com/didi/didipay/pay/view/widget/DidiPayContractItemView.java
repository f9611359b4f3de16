/*
 * Stand-in for the DiDi Pay cashier SDK's agreement row of the pay page: a switch to sign
 * no-password pay with this pay, the agreement link, and the discount signing brings.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class DidiPayContractItemView extends LinearLayout {

    public interface SwitchClickListener {
        void onClick(boolean enable);
    }

    private final Switch switchView;
    private final TextView agreementText;
    private final TextView discountText;
    private SwitchClickListener switchClickListener;

    public DidiPayContractItemView(Context context) {
        this(context, null);
    }

    public DidiPayContractItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        switchView = new Switch(context);
        switchView.setOnClickListener(v -> {
            if (switchClickListener != null) {
                switchClickListener.onClick(switchView.isChecked());
            }
        });
        addView(switchView);
        agreementText = new TextView(context);
        agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        agreementText.setTextColor(0xFF5D8FDB);
        addView(agreementText);
        discountText = new TextView(context);
        discountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        discountText.setTextColor(0xFFFC9153);
        discountText.setVisibility(GONE);
        addView(discountText);
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setSwitchClickListener(SwitchClickListener listener) {
        this.switchClickListener = listener;
    }

    public void setAgreement(String text, OnClickListener listener) {
        agreementText.setText(text);
        agreementText.setOnClickListener(listener);
    }

    public void setDiscountInfo(String info) {
        discountText.setText(info);
    }

    public void setDiscountInfoVisibility(boolean visible) {
        discountText.setVisibility(visible ? VISIBLE : GONE);
    }
}
