/*
 * A FrameLayout subclass that only forwards the two standard view constructors to its parent and
 * adds no behavior of its own.
 */
package com.didi.carmate.list.spr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SprTextFliper extends FrameLayout {
    public SprTextFliper(Context context) {
        super(context);
    }

    public SprTextFliper(Context context, AttributeSet attrs) {

        super(context, attrs);
    }
}
