/*
 * Turns raw touch events on one view into press, drag, swipe-end and tap callbacks for a
 * TouchCallback. ACTION_DOWN records the raw y position; vertical travel past SWIPE_THRESHOLD
 * pixels turns the gesture into a swipe, after which each move reports its offset reduced by the
 * threshold. Lifting reports a swipe end with its direction, or a tap if no swipe began; cancel
 * ends a swipe the same way but never taps. bindCallback must run first, as it installs the
 * handler as the view's touch listener.
 */
package com.didi.galrotra.detail.notification;

import android.view.MotionEvent;
import android.view.View;

public class TipBarTouchHandler implements View.OnClickListener, View.OnTouchListener {
    private final static String TAG = "HandleBarActionDelegate";
    /**
     * Pixels of raw vertical travel before a press counts as a swipe; also taken off each drag
     * distance so drags start near 0.
     */
    private final static int SWIPE_THRESHOLD = 10;

    public interface TouchCallback {
        void onTap();

        void onTouchDown();

        void onDrag(int distance);

        void onSwipeEnd(boolean isToTop);
    }

    private TouchCallback callback;
    private float startY;
    /**
     * Set once travel passes the threshold and kept for the rest of the gesture, so later small
     * moves still report drags.
     */
    private boolean swiping = false;

    public void bindCallback(View view, TouchCallback callback) {
        view.setOnTouchListener(this);
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                swiping = false;
                if (callback != null) {
                    callback.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - startY;
                // Example: start at y=100, a move to 115 gives distance 15, over 10, so onDrag(5);
                // a move to 85 gives -15, so onDrag(-5).
                if ((swiping || Math.abs(distance) > SWIPE_THRESHOLD) && callback != null) {
                    if (distance > 0) {
                        callback.onDrag((int) distance - SWIPE_THRESHOLD);
                    } else {
                        callback.onDrag((int) distance + SWIPE_THRESHOLD);
                    }
                    swiping = true;
                }

                break;
            case MotionEvent.ACTION_UP:
                distance = event.getRawY() - startY;
                if (swiping) {
                    if (callback != null) {
                        // A negative distance means the finger ended above its start, reported as
                        // a swipe toward the top.
                        callback.onSwipeEnd(distance < 0);
                    }
                    swiping = false;
                } else if (callback != null) {
                    callback.onTap();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swiping && callback != null) {
                    callback.onSwipeEnd(event.getRawY() - startY < 0);
                }
                swiping = false;
                break;
        }

        // Returning true claims every event, so ACTION_DOWN is consumed and the later MOVE and UP
        // events keep arriving here.
        return true;
    }

    @Override
    public void onClick(View view) {
        // bindCallback registers the handler only for touches, so this path needs a separate
        // setOnClickListener.
        if (callback != null) {
            callback.onTap();
        }
    }
}
