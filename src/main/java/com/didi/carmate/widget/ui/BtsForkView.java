/*
 * Draws an X: two diagonal lines that join opposite corners of the padded content box, in one
 * color and one stroke width.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.didi.carmate.common.utils.ViewUtils;

public class BtsForkView extends View {

    private Paint paint;
    private int color = Color.RED;

    public BtsForkView(Context context) {
        this(context, null);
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
        // The default stroke is 1 dp, while setStrokeWidth below takes raw pixels.
        paint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1));
        paint.setAntiAlias(true);
    }

    public void setViewColor(int color) {
        // Read only in onDraw, and no invalidate is requested here, so the new color shows from
        // the next redraw.
        this.color = color;
    }

    public void setStrokeWidth(int w) {
        paint.setStrokeWidth(w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // Uses the measured size minus padding; for example, 40x40 px with 5 px padding draws from
        // (5,5) to (35,35) and from (5,35) to (35,5).
        canvas.drawLine(getPaddingLeft(), getPaddingTop(),
                viewWidth - getPaddingRight(), viewHeight - getPaddingBottom(), paint);
        canvas.drawLine(getPaddingLeft(), viewHeight - getPaddingBottom(),
                viewWidth - getPaddingRight(), getPaddingTop(), paint);
    }
}
