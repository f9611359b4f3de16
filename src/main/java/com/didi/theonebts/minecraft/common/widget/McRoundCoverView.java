/*
 * Paints the four corner pieces that lie outside a quarter circle of the given radius, so placing
 * the view over other content makes that content look rounded. The top two corners use colorTop
 * and the bottom two use colorBottom, and onDraw switches the one shared paint between the pairs.
 * The top color and radius come from the McRoundCoverView styled attributes, with fixed fallbacks.
 * The bottom color stays 0, fully transparent, until setCoverParams sets it.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.didi.carmate.information.R;

public class McRoundCoverView extends View {
    private Paint paint;

    // 上面部分的颜色
    private int colorTop;

    // 下面部分的颜色
    private int colorBottom;

    private float radius;

    public McRoundCoverView(Context context) {
        this(context, null);
    }

    public McRoundCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public McRoundCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.McRoundCoverView);
        colorTop = array.getColor(R.styleable.McRoundCoverView_coverColor, Color.parseColor("#f3f4f5"));
        // getDimension returns pixels, so the fallback is 15 pixels, while setCoverParams treats
        // its radius as dp.
        radius = array.getDimension(R.styleable.McRoundCoverView_coverRadius, 15);
        array.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(colorTop);
        paint.setAntiAlias(true);
    }

    public void setCoverParams(int topColor, int bottomColor, int radius) {
        this.colorTop = topColor;
        this.colorBottom = bottomColor;
        // For example, radius 8 on a display with density 2 becomes 16 pixels.
        this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                radius, getContext().getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(colorTop);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        paint.setColor(colorBottom);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
    }

    /**
     * The path goes up the left edge from (0, radius) to the corner, along the top to (radius, 0),
     * then follows the arc from the circle's top point, sweeping -90° to its left point at (0,
     * radius). With radius 15, the filled area lies inside the 15 x 15 square at the origin.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, radius);
        path.lineTo(0, 0);
        path.lineTo(radius, 0.0f);
        path.arcTo(new RectF(0.0f,0.0f, radius * 2, radius * 2), -90.0f, -90.0f);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getFixedHeight() - radius);
        path.lineTo(0, getFixedHeight());
        path.lineTo(radius, getFixedHeight());
        // The arc starts at 90°, the circle's bottom point at (radius, height), and sweeps to
        // 180°, ending where the path began.
        path.arcTo(new RectF(0, getFixedHeight() - radius * 2, radius * 2, getFixedHeight()), 90.0f, 90.0f);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getFixedWidth() - radius, getFixedHeight());
        path.lineTo(getFixedWidth(), getFixedHeight());
        path.lineTo(getFixedWidth(), getFixedHeight() - radius);
        // Sweeping from 0° to 90° runs from the circle's right point to its bottom point, and
        // close() returns to the path's start.
        path.arcTo(new RectF(getFixedWidth() - radius * 2, getFixedHeight() - radius * 2,
                getFixedWidth(), getFixedHeight()
        ), 0, 90.0f);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getFixedWidth(), radius);
        path.lineTo(getFixedWidth(), 0);
        path.lineTo(getFixedWidth() - radius, 0);
        path.arcTo(new RectF(getFixedWidth() - radius * 2, 0,
                getFixedWidth(), 0 + radius * 2
        ), -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * One pixel is added so the corner pieces reach just past the right and bottom edges.
     */
    public float getFixedWidth() {
        return getWidth() + 1.0f;
    }

    public float getFixedHeight() {
        return getHeight() + 1.0f;
    }
}
