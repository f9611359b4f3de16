package com.didi.sdk.app.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.sdk.app.home.DampHorizontalScrollView;

/**
 * The horizontal tab strip of the home screen. A tab click goes to the intercept listener first;
 * when it answers true the click is vetoed and the selection stays.
 */
public class TabIndicator extends DampHorizontalScrollView {

    public TabIndicator(Context context) {
        super(context);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTabItemClickInterceptListener {
        /**
         * @return true to block the change from oldPosition to newPosition
         */
        boolean onTabItemClickIntercept(int oldPosition, int newPosition);
    }
}
