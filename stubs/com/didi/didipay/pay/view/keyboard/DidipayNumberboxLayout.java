/*
 * Stand-in for the DiDi Pay cashier SDK's six password boxes: each digit shows as a dot; the
 * listener hears the password once the sixth digit is in.
 */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DidipayNumberboxLayout extends LinearLayout {

    public interface NumberBoxListener {
        void onInputComplete(String psd);
    }

    private static final int LENGTH = 6;

    private final TextView[] boxes = new TextView[LENGTH];
    private final StringBuilder input = new StringBuilder();
    private NumberBoxListener listener;

    public DidipayNumberboxLayout(Context context) {
        this(context, null);
    }

    public DidipayNumberboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(0xFF333333);
            box.setBackgroundColor(0xFFF3F4F5);
            LayoutParams lp = new LayoutParams(0, size, 1);
            lp.setMargins(2, 0, 2, 0);
            addView(box, lp);
            boxes[i] = box;
        }
    }

    public void setNumberBoxListener(NumberBoxListener listener) {
        this.listener = listener;
    }

    public void input(String digit) {
        if (input.length() >= LENGTH || digit == null) {
            return;
        }
        input.append(digit);
        boxes[input.length() - 1].setText("\u25CF");
        if (input.length() == LENGTH && listener != null) {
            listener.onInputComplete(input.toString());
        }
    }

    public void delete() {
        if (input.length() == 0) {
            return;
        }
        boxes[input.length() - 1].setText("");
        input.deleteCharAt(input.length() - 1);
    }

    public void clear() {
        input.setLength(0);
        for (TextView box : boxes) {
            box.setText("");
        }
    }
}
