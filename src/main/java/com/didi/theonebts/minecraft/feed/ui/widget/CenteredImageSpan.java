/*
 * Draws an image span's drawable centred vertically within its text line, not on the baseline, by
 * shifting the canvas before drawing.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Offset equals half the gap between the line height and the drawable's bounds bottom,
        // plus top; for example top 0, bottom 60 and bounds bottom 40 give (60 - 0 - 40) / 2 + 0 =
        // 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
