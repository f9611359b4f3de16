/*
 * Turns a horizontal scroller into a card pager. All touch events go to a GestureDetector whose
 * onFling moves one card forward or back with smoothScrollBy, updates currentIndex and reports the
 * index to the JS callback. scrollToIndex moves to a given card from code. Both paths rely on the
 * subChildCount, cardWidth and diffWidth set through the setters. The last card uses diffWidth
 * instead of cardWidth when stepping back from it, so the setters must be called before paging
 * gives correct offsets.
 */
package com.valrelin.hummer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.didi.hummer.component.scroller.HScrollView;
import com.didi.hummer.core.engine.JSCallback;

public class MFEPageScrollView extends HScrollView {

    private float minFlingVelocity;
    private GestureDetector gestureDetector;
    private int subChildCount;

    /**
     * currentIndex is tracked by this class from the moves it makes, not read back from the scroll
     * position.
     */
    private int currentIndex;
    private int cardWidth;
    /**
     * diffWidth is the distance scrolled when leaving the last card toward the previous one.
     */
    private int diffWidth;

    private JSCallback jsCallback;

    public MFEPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MFEPageScrollView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A positive velocityX means the finger moved right, which pages back toward
                // earlier cards.
                if (velocityX > 0) {
                    // At the first card a backward fling neither scrolls nor calls the callback.
                    if (currentIndex == 0) {
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                    // A fling at or below the minimum velocity does not move, but the callback
                    // below still reports the unchanged index.
                    if (velocityX > minFlingVelocity) {
                        if (currentIndex == subChildCount - 1) {
                            // For example, with cardWidth 300 and diffWidth 260, leaving the last
                            // card scrolls back 260 pixels instead of 300.
                            smoothScrollBy(-diffWidth, 0);
                        } else {
                            smoothScrollBy(-cardWidth, 0);
                        }
                        currentIndex--;
                    }
                    jsCallback.call(currentIndex);
                } else {
                    // This branch also takes a zero velocityX; at the last card a forward fling
                    // neither scrolls nor reports.
                    if (currentIndex == subChildCount - 1) {
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                    if (Math.abs(velocityX) > minFlingVelocity) {
                        // Forward steps are a full cardWidth every time, including the step onto
                        // the last card.
                        smoothScrollBy(cardWidth, 0);
                        currentIndex++;
                    }
                    jsCallback.call(currentIndex);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };
        gestureDetector = new GestureDetector(context, listener);
    }

    public MFEPageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the detector and super.onTouchEvent is not called, so the only
        // scrolling that touch causes is the fling paging above.
        return gestureDetector.onTouchEvent(ev);
    }

    public void scrollToIndex(int toIndex) {
        // Indices at or past subChildCount, and the current index, are ignored.
        if (toIndex >= subChildCount || toIndex == currentIndex) {
            return;
        }
        if (toIndex > currentIndex) {
            smoothScrollBy((toIndex - currentIndex) * cardWidth, 0);
        } else {
            // Because toIndex is less than currentIndex here, toIndex equal to count − 2 means the
            // view is leaving the last card by one step.
            if (toIndex == subChildCount - 2) {
                smoothScrollBy(-diffWidth, 0);
            } else {
                // For example, with 5 cards, cardWidth 300 and diffWidth 260, going from card 4 to
                // card 1 scrolls −900 + 40 = −860, which is the same as 260 + 600.
                smoothScrollBy(-(currentIndex - toIndex) * cardWidth
                        + (currentIndex == subChildCount - 1 ? cardWidth - diffWidth : 0), 0);
            }
        }
        // The index is updated without calling the JS callback, unlike the fling path.
        currentIndex = toIndex;
    }

    public void setJSCallback(JSCallback func) {
        jsCallback = func;
    }

    public void setSubChildCnt(int subChildCount) {
        this.subChildCount = subChildCount;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    public void setDiffW(int diffW) {
        this.diffWidth = diffW;
    }
}
