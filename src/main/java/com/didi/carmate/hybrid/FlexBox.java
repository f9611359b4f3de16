package com.didi.carmate.hybrid;

/**
 * The page (web or dynamic) that a hybrid function was called from.
 */
public interface FlexBox {

    /** Closes the page. */
    void finishSelf();
}
