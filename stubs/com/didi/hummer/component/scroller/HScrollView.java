/*
 * Stand-in for the Hummer engine's horizontal scroller view (com.didi.hummer.component.scroller.HScrollView):
 * a plain HorizontalScrollView.
 */
package com.didi.hummer.component.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HScrollView extends HorizontalScrollView {
    public HScrollView(Context context) {
        super(context);
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
