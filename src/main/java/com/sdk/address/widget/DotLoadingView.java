/*
 * Animates a loading indicator by rewriting the view's text every 300 ms as one, two, then three
 * bullets in a loop. startLoading posts the step runnable once, and each run reposts itself while
 * loading is true. stopLoading, or detaching from the window, clears the flag and removes any
 * pending run.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 加载中：三个点依次出现
 */
public class DotLoadingView extends TextView {
    private static final long STEP_MS = 300;
    private int dots;
    private boolean loading;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                return;
            }
            // The count cycles 1, 2, 3, 1: with dots at 3, 3 % 3 + 1 gives 1. It starts at 0, so
            // the first frame shows one bullet, and the count is kept across stop and start.
            dots = dots % 3 + 1;
            setText(new String(new char[dots]).replace('\0', '•'));
            postDelayed(this, STEP_MS);
        }
    };

    public DotLoadingView(Context context) {
        super(context);
    }

    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        if (!loading) {
            loading = true;
            post(step);
        }
    }

    public void stopLoading() {
        loading = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }
}
