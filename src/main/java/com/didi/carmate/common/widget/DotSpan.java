/*
 * An ImageSpan whose draw() centres the drawable on the middle of the text instead of sitting it
 * on the baseline, so a small dot lines up with the letters beside it.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 文字前的圆点：用一张小图替换所覆盖的字符，并与该行文字垂直居中。
 */
public class DotSpan extends ImageSpan {

    public DotSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Saving and restoring keep the translate from leaking into later drawing on the shared
        // canvas.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 以文字的中线为准放置圆点
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        // With ascent -28 and descent 8, the text's middle is y - 10; a 12px dot then gets transY
        // = y - 16, so it spans y - 16 to y - 4.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
