/*
 * Stand-in for the DiDi Pay cashier SDK's loading view: the loading mark with a text below.
 */
package com.didi.didipay.pay.view.loadingstate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DidipayLoadingStateView extends LinearLayout {

    public enum State {
        LOADING_STATE, SUCCESS_STATE, HIDE_LOADING
    }

    private final DidipayLoadingBar bar;
    private final TextView text;

    public DidipayLoadingStateView(Context context) {
        this(context, null);
    }

    public DidipayLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        bar = new DidipayLoadingBar(context);
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xFF666666);
        addView(bar);
        addView(text);
    }

    public void setState(State state) {
        if (state == State.LOADING_STATE) {
            setVisibility(VISIBLE);
            bar.showLoading();
        } else if (state == State.SUCCESS_STATE) {
            setVisibility(VISIBLE);
            bar.showSuccess();
        } else {
            setVisibility(GONE);
        }
    }

    public void setText(String msg) {
        text.setText(msg);
    }
}
