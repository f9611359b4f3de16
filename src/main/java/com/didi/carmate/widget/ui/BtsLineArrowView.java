package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a back arrow (a line with its head on the left), as title bars show, in the middle of the view with a third of the view's short side free around it,
 * in the text colour of the carpool pages.
 */
public class BtsLineArrowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BtsLineArrowView(Context context) {
        this(context, null);
    }

    public BtsLineArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsLineArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF212E33"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (side <= 0) {
            return;
        }
        float size = side / 3f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float l = cx - size / 2f;
        float r = cx + size / 2f;
        float t = cy - size / 2f;
        float b = cy + size / 2f;
        path.reset();
        float midY = (t + b) / 2f;
        path.moveTo(r, midY);
        path.lineTo(l, midY);
        path.moveTo(l + (b - t) / 2f, t);
        path.lineTo(l, midY);
        path.lineTo(l + (b - t) / 2f, b);
        canvas.drawPath(path, paint);
    }
}
