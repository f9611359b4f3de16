/*
 * Stand-in for the hollowsoft SlidingDrawer library (com.hollowsoft.library.slidingdrawer): told
 * while the drawer moves; progress runs from 0 (closed) to 1 (open).
 */
package com.hollowsoft.library.slidingdrawer;

public interface OnDrawerScrollListener {
    void onScrollStarted();

    void onScrollEnded();

    void onScrolling(int entraceNo, float progress);
}
