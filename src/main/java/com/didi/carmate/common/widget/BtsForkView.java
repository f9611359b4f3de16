/*
 * Draws an X, with two diagonals running between the corners of the area inside padding. The
 * stroke uses viewColor, red by default, and is 1 dp wide unless setStrokeWidth changes it.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.hotpatch.Hack;

public class BtsForkView extends View {

    private int viewColor = Color.RED;

    private Paint paint;

    public BtsForkView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsForkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsForkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // The default stroke is 1 dp converted to px; setStrokeWidth takes px directly.
        paint.setStrokeWidth(ViewUtils2.dp2px(getContext(), 1));
        paint.setAntiAlias(true);
    }

    /**
     * Only stores the colour; it shows after the next onDraw, which this setter does not trigger.
     */
    public void setViewColor(@ColorInt int color) {
        viewColor = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    @Override protected void onDraw(Canvas canvas) {
        // Applied on each draw because setViewColor keeps only the int and never touches the
        // paint.
        paint.setColor(viewColor);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Example: a 40 by 40 view with padding 4 draws (4,4) to (36,36) and (4,36) to (36,4).
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom(), paint);
        canvas.drawLine(getPaddingLeft(), h - getPaddingBottom(), w - getPaddingRight(), getPaddingTop(), paint);
    }
}
