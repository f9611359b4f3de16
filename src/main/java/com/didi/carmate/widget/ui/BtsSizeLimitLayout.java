/*
 * A TextView whose width is capped through setMaxWidth, so longer text wraps onto more lines.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * 限宽的气泡文字, 超出宽度时换行.
 */
public class BtsSizeLimitLayout extends TextView {

    public BtsSizeLimitLayout(Context context) {
        super(context);
    }

    public void setWidthLimit(int widthPx) {
        setMaxWidth(widthPx);
    }
}
