/*
 * Stand-in for the DiDi Pay cashier SDK's title bar: a left button (its layout has the id
 * didipay_title_left_layout, which the pages' click handlers test), a title or a logo in the
 * middle, and an optional right text (id didipay_title_right_text).
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.didipay.R;

public class DidipayTitleView extends FrameLayout {

    private final FrameLayout leftLayout;
    private final ImageView leftIcon;
    private final TextView titleText;
    private final ImageView titleDrawable;
    private final TextView rightText;

    public DidipayTitleView(Context context) {
        this(context, null);
    }

    public DidipayTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(50);
        leftLayout = new FrameLayout(context);
        leftLayout.setId(R.id.didipay_title_left_layout);
        leftIcon = new ImageView(context);
        leftLayout.addView(leftIcon, new LayoutParams(dp(20), dp(20), Gravity.CENTER));
        addView(leftLayout, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(0xFF333333);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleDrawable = new ImageView(context);
        titleDrawable.setVisibility(GONE);
        addView(titleDrawable, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(22), Gravity.CENTER));
        rightText = new TextView(context);
        rightText.setId(R.id.didipay_title_right_text);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightText.setTextColor(0xFF666666);
        rightText.setPadding(dp(12), 0, dp(12), 0);
        rightText.setVisibility(GONE);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        setMinimumHeight(height);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(VISIBLE);
        titleDrawable.setVisibility(GONE);
    }

    public void setText(String title) {
        setTitle(title);
    }

    /** Shows a logo in place of the title. */
    public void setDrawable(Drawable drawable) {
        titleDrawable.setImageDrawable(drawable);
        titleDrawable.setVisibility(drawable != null ? VISIBLE : GONE);
        titleText.setVisibility(drawable != null ? GONE : VISIBLE);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
