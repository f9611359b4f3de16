package com.didi.payment.wallet.china.signlist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.didi.payment.wallet.china.utils.ConfigHelper;

/**
 * LinearLayout whose height is capped at the screen height minus the status bar minus 60dp. It can
 * also take every touch from its children.
 */
public class MaxHeightLinearLayout extends LinearLayout {
    protected int maxHeight;
    private boolean intercept;

    public MaxHeightLinearLayout(Context context) {
        this(context, null);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initMaxHeight();
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When true, each touch stops here and child views never receive it.
        return this.intercept;
    }

    protected void initMaxHeight() {
        // The cap is computed only when no positive value is already set.
        if (maxHeight <= 0) {
            maxHeight = ConfigHelper.getScreenHeight(getContext()) - ConfigHelper.getStatusBarHeight(getContext())
                    - ConfigHelper.dip2px(getContext(), 60.0F);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Only the size is clamped and the mode is kept, except that an unspecified mode becomes
        // at-most the cap. For example, a 2000 px spec with a 1700 px cap becomes 1700 px in the
        // same mode.
        int height = size > maxHeight ? maxHeight : size;
        if (mode == MeasureSpec.UNSPECIFIED) {
            height = maxHeight;
            mode = MeasureSpec.AT_MOST;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
