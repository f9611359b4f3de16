/*
 * Stand-in for the maker's common title bar view: a back button on the left, a centred title and
 * an optional text button on the right, in one horizontal bar with a bottom line. Back is shown;
 * the right button is hidden until it gets a text.
 */
package com.didi.sdk.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonTitleBar extends FrameLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final View lineView;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));
        leftView = new ImageView(context);
        leftView.setContentDescription("back");
        leftView.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.GRAY));
        int side = (int) (20 * density);
        LayoutParams leftLp = new LayoutParams(side, side, Gravity.START | Gravity.CENTER_VERTICAL);
        leftLp.leftMargin = (int) (14 * density);
        addView(leftView, leftLp);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new TextView(context);
        rightView.setTextSize(14);
        rightView.setVisibility(GONE);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        rightLp.rightMargin = (int) (14 * density);
        addView(rightView, rightLp);
        lineView = new View(context);
        lineView.setBackgroundColor(Color.rgb(0xE5, 0xE5, 0xE5));
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density), Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public TextView getMiddleTv() {
        return titleView;
    }

    public void setLeftBackListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setLeftImage(int resId, OnClickListener listener) {
        leftView.setImageResource(resId);
        leftView.setOnClickListener(listener);
    }

    public void setLeftImage(android.graphics.drawable.Drawable drawable, OnClickListener listener) {
        leftView.setImageDrawable(drawable);
        leftView.setOnClickListener(listener);
    }

    public void setLeftVisible(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setRightText(String text) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
    }

    public void setRightText(int resId) {
        setRightText(getContext().getString(resId));
    }

    public void setRightText(String text, OnClickListener listener) {
        setRightText(text);
        rightView.setOnClickListener(listener);
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    public void setRightVisible(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public TextView getRightTextView() {
        return rightView;
    }

    public void setTitleBarLineVisible(int visibility) {
        lineView.setVisibility(visibility);
    }
}
