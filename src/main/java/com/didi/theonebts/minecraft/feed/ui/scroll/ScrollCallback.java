/*
 * Receives the show and hide signals that ScrollDirectionListener sends after a scroll settles.
 */
package com.didi.theonebts.minecraft.feed.ui.scroll;

public interface ScrollCallback {

    void onShow();

    void onHide();

}
