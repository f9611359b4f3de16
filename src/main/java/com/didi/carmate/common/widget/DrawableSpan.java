/*
 * An ImageSpan that gives the drawable its intrinsic bounds and draws it centred on the text's
 * middle line rather than on the baseline.
 */
package com.didi.carmate.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 用给定的图（按其自身大小）替换所覆盖的字符，并与该行文字垂直居中，如行尾的小箭头。
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(sized(drawable));
    }

    private static Drawable sized(Drawable drawable) {
        // ImageSpan takes both its width and its drawing area from the drawable's bounds. A
        // drawable with no bounds set would take up no room, so they are fixed to the intrinsic
        // size before the span is built.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // For example, ascent -30 and descent 8 put the middle at y - 11; a 20px arrow gets transY
        // = y - 21, so it is centred on that line.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
