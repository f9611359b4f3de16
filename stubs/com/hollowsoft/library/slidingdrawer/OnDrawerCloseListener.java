/*
 * Stand-in for the hollowsoft SlidingDrawer library (com.hollowsoft.library.slidingdrawer): told
 * when the drawer has closed.
 */
package com.hollowsoft.library.slidingdrawer;

public interface OnDrawerCloseListener {
    void onDrawerClosed();
}
