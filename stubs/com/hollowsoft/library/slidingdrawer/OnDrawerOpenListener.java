/*
 * Stand-in for the hollowsoft SlidingDrawer library (com.hollowsoft.library.slidingdrawer): told
 * when the drawer has opened.
 */
package com.hollowsoft.library.slidingdrawer;

public interface OnDrawerOpenListener {
    void onDrawerOpened();
}
