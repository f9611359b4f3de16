/*
 * Stand-in for the DiDi Pay cashier SDK's number keyboard: keys 1-9, 0 and a delete key.
 */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

public class DidipayKeyboardView extends GridLayout {

    public interface KeyboardClickListener {
        void onKeyClick(String key);

        void onBack();
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};

    private KeyboardClickListener listener;

    public DidipayKeyboardView(Context context) {
        this(context, null);
    }

    public DidipayKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        setBackgroundColor(0xFFE6E6E6);
        int height = (int) (52 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            final boolean back = i == KEYS.length - 1;
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            keyView.setTextColor(0xFF333333);
            keyView.setBackgroundColor(key.isEmpty() ? 0xFFE6E6E6 : 0xFFFFFFFF);
            if (!key.isEmpty()) {
                keyView.setOnClickListener(v -> {
                    if (listener == null) {
                        return;
                    }
                    if (back) {
                        listener.onBack();
                    } else {
                        listener.onKeyClick(key);
                    }
                });
            }
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(spec(i / 3), spec(i % 3, 1f));
            lp.width = 0;
            lp.height = height;
            lp.setMargins(1, 1, 1, 1);
            addView(keyView, lp);
        }
    }

    public void setOnKeyboardClickListener(KeyboardClickListener listener) {
        this.listener = listener;
    }
}
