/*
 * An ImageSpan that draws a drawable of a given size in place of the text it covers, centred on
 * the text's vertical middle. The constructor sizes the drawable before handing it to ImageSpan,
 * and draw positions it using the paint's font metrics.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

/**
 * 路线起终点之间的箭头：用给定大小的小图替换所覆盖的字符，并与该行文字垂直居中。
 */
public class RouteArrowSpan extends ImageSpan {

    public RouteArrowSpan(Context context, int drawableRes, int width, int height) {
        super(sizedDrawable(context, drawableRes, width, height));
    }

    private static Drawable sizedDrawable(Context context, int drawableRes, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Bounds start at 0,0, so the drawn size and the height used for centring are exactly
        // width and height.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translate from shifting whatever the canvas draws next.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 以文字的中线为准放置箭头
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
