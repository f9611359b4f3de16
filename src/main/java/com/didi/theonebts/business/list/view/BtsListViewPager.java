/*
 * A ViewPager whose swiping can be switched off and whose touch handling catches
 * IllegalArgumentException thrown by the base class. When paging is disabled, both touch callbacks
 * return false without calling the base class, so the events go to child views instead.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BtsListViewPager extends ViewPager {

    /**
     * True by default, so the pager swipes normally until setPagingScrolled(false) is called.
     */
    private boolean pagingScrolled = true;

    public BtsListViewPager(Context context) {
        super(context);
    }

    public BtsListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // With paging disabled this returns false before the base class runs; an
            // IllegalArgumentException from the base class is printed and also ends in false.
            if (this.pagingScrolled && super.onTouchEvent(ev)) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false here means this pager never takes a gesture away from its children
            // while paging is disabled.
            if (this.pagingScrolled && super.onInterceptTouchEvent(ev)) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setPagingScrolled(boolean pagingScrolled) {
        this.pagingScrolled = pagingScrolled;
    }
}
