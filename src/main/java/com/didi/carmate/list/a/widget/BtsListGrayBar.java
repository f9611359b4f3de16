/*
 * Shows a full-width, 61dp-high horizontal gray notice bar with a left icon, a message and a fixed
 * right-hand label taken from a string resource. Callers set the icon and the text and then call
 * show or hide. Each of these attaches the shared float-tips show or hide animation and then
 * changes visibility.
 */
package com.didi.carmate.list.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.list.R;

/**
 * 灰色通知栏
 */

public class BtsListGrayBar extends LinearLayout {

    private ImageView mLeftIcon;
    private TextView mTextView;
    private TextView mRightTextView;

    public BtsListGrayBar(Context context) {
        this(context, null);
    }

    public BtsListGrayBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListGrayBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.bts_list_gray_bar, this);
        // Fixed height of 61dp, full parent width.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp2px(context, 61f)));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setBackground(getResources().getDrawable(R.drawable.bts_list_gray_bar_bg));
        // 246 out of 255 leaves the background slightly translucent.
        getBackground().setAlpha(246);

        mLeftIcon = (ImageView) findViewById(R.id.bts_list_gray_bar_left_icon);
        mTextView = (TextView) findViewById(R.id.bts_list_gray_bar_text);
        mRightTextView = (TextView) findViewById(R.id.bts_list_gray_bar_right_tv);
        // The right label never changes after construction.
        mRightTextView.setText(ResUtils.getString(R.string.bts_list_gray_bar_right_text));
    }

    public void show() {
        // The animation is attached before the visibility change.
        setAnimation(AnimationUtils.loadAnimation(getContext(), com.didi.carmate.widget.R.anim.bts_float_tips_show_anim));
        ViewUtils.show(this);
    }

    public void hide() {
        setAnimation(AnimationUtils.loadAnimation(getContext(), com.didi.carmate.widget.R.anim.bts_float_tips_hide_anim));
        ViewUtils.hide(this);
    }

    public void setIcon(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    /**
     * Sets only the middle message; the right label stays as it is.
     */
    public void setText(String text) {
        mTextView.setText(text);
    }

}
