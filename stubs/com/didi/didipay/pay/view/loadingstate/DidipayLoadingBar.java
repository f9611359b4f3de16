/*
 * Stand-in for the DiDi Pay cashier SDK's loading mark: a spinner while loading, a check mark on
 * success.
 */
package com.didi.didipay.pay.view.loadingstate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DidipayLoadingBar extends FrameLayout {

    private final ProgressBar progress;
    private final TextView done;

    public DidipayLoadingBar(Context context) {
        this(context, null);
    }

    public DidipayLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        done = new TextView(context);
        done.setText("\u2713");
        done.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        done.setTextColor(0xFF2E7D32);
        done.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(done, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        progress.setVisibility(VISIBLE);
        done.setVisibility(GONE);
    }

    public void showSuccess() {
        progress.setVisibility(GONE);
        done.setVisibility(VISIBLE);
    }
}
