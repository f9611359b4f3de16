/*
 * A ViewPager whose paging can be switched off; when off, it neither intercepts nor consumes
 * touches, leaving them to its children. An IllegalArgumentException from the base intercept is
 * caught and treated as not intercepting.
 */
package com.didi.theonebts.imagestudio.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的 ViewPager；图片缩放时子 View 抛出的越界触摸异常在这里吞掉。
 */
public class CustomViewPager extends ViewPager {

    private boolean scrollable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This short-circuits: when paging is off, the base handler never sees the event.
        return scrollable && super.onTouchEvent(ev);
    }
}
