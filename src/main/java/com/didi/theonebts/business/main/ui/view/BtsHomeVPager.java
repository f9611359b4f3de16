/*
 * ViewPager that ignores touch events while it has no pages, logging each one. Any exception
 * thrown while deciding whether to intercept becomes a plain "do not intercept" result.
 */
package com.didi.theonebts.business.main.ui.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.didi.galrotra.framework.utils.LogUtils2;

public class BtsHomeVPager extends ViewPager {
    public BtsHomeVPager(Context context) {
        super(context);
    }

    public BtsHomeVPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            LogUtils2.error("", "BtsHomeVPager onTouch when child count = 0.");
            return false;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            LogUtils2.error("", "BtsHomeVPager onInterceptTouchEvent when child count = 0.");
            return false;
        }

        // Returning false on an exception leaves the touch to the children.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
