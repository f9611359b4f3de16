/*
 * A horizontal bar of one or two 48dp-tall text buttons with 12dp padding around it. The left
 * button is white with a grey border, and the right button is orange; each is a centred 16sp label
 * on a 6dp-rounded GradientDrawable. The constructor builds both buttons and applies STYLE_SINGLE.
 * setActionStyle then only toggles the left button, and callers set text and listeners through the
 * getters.
 */
package com.didi.carmate.widget.ui;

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
 * 页面底部操作按钮区：样式1 仅右侧按钮，样式2 左右两个按钮（左次要、右主要）
 */
public class BtsScreenAction extends LinearLayout {

    public static final int STYLE_SINGLE = 1;
    public static final int STYLE_DOUBLE = 2;

    private final TextView buttonLeft;
    private final TextView buttonRight;

    public BtsScreenAction(Context context) {
        this(context, null);
    }

    public BtsScreenAction(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsScreenAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        buttonLeft = newButton(Color.WHITE, Color.parseColor("#FF333333"), Color.parseColor("#FFD8D8D8"));
        buttonRight = newButton(Color.parseColor("#FFFC9153"), Color.WHITE, Color.parseColor("#FFFC9153"));
        LayoutParams leftParams = new LayoutParams(0, dp(48), 1f);
        // The 9dp right margin is the gap between the two equally weighted buttons.
        leftParams.rightMargin = dp(9);
        addView(buttonLeft, leftParams);
        addView(buttonRight, new LayoutParams(0, dp(48), 1f));
        setActionStyle(STYLE_SINGLE);
    }

    private TextView newButton(int background, int textColor, int strokeColor) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(textColor);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        shape.setCornerRadius(dp(6));
        shape.setStroke(dp(1), strokeColor);
        button.setBackground(shape);
        return button;
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel; for example, 9dp at density 2.75 gives 24.75 +
        // 0.5 = 25.25, which becomes 25.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 1：仅右侧按钮；2：左右两个按钮
     */
    public void setActionStyle(int style) {
        // Any style other than STYLE_DOUBLE hides the left button, and the right button always
        // shows.
        buttonLeft.setVisibility(style == STYLE_DOUBLE ? View.VISIBLE : View.GONE);
        buttonRight.setVisibility(View.VISIBLE);
    }

    public TextView getButtonLeft() {
        return buttonLeft;
    }

    public TextView getButtonRight() {
        return buttonRight;
    }
}
