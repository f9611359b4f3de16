package com.didi.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator of the welcome guide. The guide hides it and pages through an endless adapter,
 * so the view only takes its place in the layout and draws nothing.
 */
public class CirclePageIndicator extends View {
    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
