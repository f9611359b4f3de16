/*
 * Stand-in for the DiDi Pay cashier SDK's row of the pay page: a left text, a right text with an
 * optional description below it, and a right icon (an arrow, or a check box when the row can be
 * chosen). Colours are given as colour resources.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DidipayPayItemView extends LinearLayout {

    public interface SelectStateCallback {
        void onSelectStateChanged(boolean isSelected);
    }

    private final TextView leftText;
    private final TextView rightText;
    private final TextView descText;
    private final TextView arrow;
    private final CheckBox chooser;
    private SelectStateCallback selectStateCallback;

    public DidipayPayItemView(Context context) {
        this(context, null);
    }

    public DidipayPayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(pad * 5 / 2);
        leftText = text(14, 0xFF666666);
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(VERTICAL);
        right.setGravity(Gravity.END);
        rightText = text(14, 0xFF333333);
        descText = text(11, 0xFF999999);
        descText.setVisibility(GONE);
        right.addView(rightText);
        right.addView(descText);
        addView(right);
        arrow = text(14, 0xFF999999);
        arrow.setText(" >");
        addView(arrow);
        chooser = new CheckBox(context);
        chooser.setVisibility(GONE);
        chooser.setOnCheckedChangeListener((button, checked) -> {
            if (selectStateCallback != null) {
                selectStateCallback.onSelectStateChanged(checked);
            }
        });
        addView(chooser);
    }

    private TextView text(int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int color(int colorRes) {
        return getResources().getColor(colorRes);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setLeftTextColored(String text, int colorRes) {
        leftText.setText(text);
        leftText.setTextColor(color(colorRes));
    }

    public void setRightTextColored(String text, int colorRes) {
        rightText.setText(text);
        rightText.setTextColor(color(colorRes));
    }

    public void setLeftTextWithColor(String text, int colorRes) {
        setLeftTextColored(text, colorRes);
    }

    public void setRightTextWithColor(String text, int colorRes) {
        setRightTextColored(text, colorRes);
    }

    public void setDescTextColored(String text, int colorRes) {
        descText.setText(text);
        descText.setTextColor(color(colorRes));
        descText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightIcon(boolean visible) {
        arrow.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Shows the check box instead of the arrow, checked or not. */
    public void setRightIconChooseAble(boolean checked) {
        arrow.setVisibility(GONE);
        chooser.setVisibility(VISIBLE);
        chooser.setChecked(checked);
    }

    public void setSelectStateCallback(SelectStateCallback callback) {
        this.selectStateCallback = callback;
    }

    public void setTextSize(float sp) {
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void reset() {
        rightText.setText("");
        descText.setVisibility(GONE);
        arrow.setVisibility(VISIBLE);
        chooser.setVisibility(GONE);
    }
}
