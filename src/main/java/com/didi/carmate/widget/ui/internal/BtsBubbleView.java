/*
 * Builds a horizontal bubble in code: a dark rounded background drawn by a GradientDrawable, a
 * content text view, and an optional close text view after it. Sizes are given in dp and turned
 * into pixels by dp() using the screen density. The public methods set the content, its left icon,
 * and whether the close view shows. A tap on the close view hides the whole bubble.
 */
package com.didi.carmate.widget.ui.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 气泡提示：深色圆角底上的一行文案，可带左侧图标和关闭按钮（点击关闭后隐藏）
 */
public class BtsBubbleView extends LinearLayout {

    private final TextView contentView;
    private final TextView closeView;

    public BtsBubbleView(Context context) {
        this(context, null);
    }

    public BtsBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(padding, dp(4), padding, dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6333333"));
        background.setCornerRadius(dp(4));
        setBackground(background);

        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.setCompoundDrawablePadding(dp(4));
        addView(contentView);

        closeView = new TextView(context);
        closeView.setText("\u00D7");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        closeView.setPadding(dp(6), 0, 0, 0);
        // Stays hidden until setCloseBtnShow(true). While GONE it takes no room, so the content
        // alone sizes the bubble.
        closeView.setVisibility(GONE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bubble itself, not only the close view. setCloseBtnShow does not bring
                // it back, so a caller must set the bubble visible again.
                BtsBubbleView.this.setVisibility(GONE);
            }
        });
        addView(closeView);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel. At density 2.625, dp(4) gives 10.5 + 0.5 = 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public CharSequence getContent() {
        return contentView.getText();
    }

    public void setContentLeftDrawable(int drawableRes) {
        // Puts the drawable in the left slot at its intrinsic size. An id of 0 leaves that slot
        // empty.
        contentView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setCloseBtnShow(boolean show) {
        closeView.setVisibility(show ? VISIBLE : GONE);
    }
}
