/*
 * Stand-in for the departure SDK's label box (com.didi.sdk.map.mappoiselect.recommend.entity): a
 * marker's label on the screen, which the layout may flip to the other side or hide.
 */
package com.didi.sdk.map.mappoiselect.recommend.entity;

public interface Square {
    /** Left and right of the label on the screen, in pixels. */
    int getLeft();

    int getRight();

    boolean isInCenter();

    void setFlipped(boolean flipped);

    void setLabelHidden(boolean hidden);
}
