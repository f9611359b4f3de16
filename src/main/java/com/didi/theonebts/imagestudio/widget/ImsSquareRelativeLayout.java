/*
 * Makes a RelativeLayout square by measuring it with the width spec on both axes.
 */
package com.didi.theonebts.imagestudio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形的容器
 */
public class ImsSquareRelativeLayout extends RelativeLayout {

    public ImsSquareRelativeLayout(Context context) {
        super(context);
    }

    public ImsSquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImsSquareRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only usable on API 21 and up, where RelativeLayout has the four-argument constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImsSquareRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height takes the width's mode and size, e.g. EXACTLY 400 gives 400 by 400; with an
        // AT_MOST width, height is only held to the same bound and can differ.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
