/*
 * Draws a thin stroked line along the bottom edge of the view, or, when setTriangleVisible(true)
 * is called, the same line with a small upward peak at its centre that marks the selected tab.
 */
package com.didi.sdk.psgroutechooser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.psgroutechooser.util.DensityUtil;

public class MTriangleIndicatorView extends View {

    private Paint paint = new Paint();
    private Path trianglePath = new Path();
    private boolean showTriangle = false;

    public MTriangleIndicatorView(Context context) {
        super(context);
        initPaint();
    }

    public MTriangleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.parseColor("#1A000000"));
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is half a dp wide, converted to pixels for the screen density.
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 0.5f));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTriangle) {
            float strokeWidth = DensityUtil.dp2px(getContext(), 0.5f);
            trianglePath.reset();
            // The path follows the bottom edge inset by the stroke width and rises to a peak 14
            // pixels above the bottom; for a 200-pixel-wide view the peak's base runs from x 90 to
            // 110 with its tip at 100.
            trianglePath.moveTo(0, getHeight() - strokeWidth);
            trianglePath.lineTo(getWidth() / 2 - 10, getHeight() - strokeWidth);
            trianglePath.lineTo(getWidth() / 2, getHeight() - 14);
            trianglePath.lineTo(getWidth() / 2 + 10, getHeight() - strokeWidth);
            trianglePath.lineTo(getWidth(), getHeight() - strokeWidth);
            canvas.drawPath(trianglePath, paint);
        } else {
            // Without the triangle a plain line is drawn 2 pixels above the bottom edge.
            canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2, paint);
        }
    }

    public void setTriangleVisible(boolean visible) {
        showTriangle = visible;
        // invalidate makes onDraw run again so the change shows on screen.
        invalidate();
    }


}
