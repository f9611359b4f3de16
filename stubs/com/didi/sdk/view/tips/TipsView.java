/*
 * Stand-in for the maker's common tips widget (com.didi.sdk.view.tips.TipsView): a small bubble
 * with a text and an optional close mark.
 */
package com.didi.sdk.view.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TipsView extends LinearLayout {

    private final TextView tipsText;
    private final TextView closeView;

    public TipsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6333333);
        bg.setCornerRadius(dp(4));
        setBackground(bg);
        tipsText = new TextView(context);
        tipsText.setTextColor(Color.WHITE);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(tipsText);
        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(pad, 0, 0, 0);
        closeView.setVisibility(GONE);
        addView(closeView);
    }

    public void setTips(CharSequence tips) {
        tipsText.setText(tips);
    }

    /** Shows the close mark; a tap on it goes to the listener. */
    public void setCloseListener(View.OnClickListener listener) {
        closeView.setVisibility(listener != null ? VISIBLE : GONE);
        closeView.setOnClickListener(listener);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
