/*
 * ListView for the spinner popup that never intercepts touch events, so each gesture is first
 * offered to the child row under the finger instead of being taken over by the list.
 */
package com.didi.theonebts.business.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class BtsSocialSpinnerPopupWindowListView extends ListView {
    public BtsSocialSpinnerPopupWindowListView(Context context) {
        super(context);
    }

    public BtsSocialSpinnerPopupWindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsSocialSpinnerPopupWindowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

}
