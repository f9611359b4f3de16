package com.didi.carmate.widget.ui;

import android.support.annotation.ColorRes;

/**
 * How a rich text's trailing icon shows: its size and margins in px and the colour of the arrow
 * drawn when the text brings no icon of its own (0: ArrowDrawableBuilder's grey). Made by
 * {@link IconStyleBuilder}.
 */
public class IconStyle {
    public final int width;
    public final int height;
    public final int marginLeft;
    public final int marginTop;
    public final int marginRight;
    public final int marginBottom;
    @ColorRes
    public final int colorRes;

    IconStyle(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom,
              @ColorRes int colorRes) {
        this.width = width;
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        this.colorRes = colorRes;
    }
}
