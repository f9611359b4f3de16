package com.didi.carmate.common.widget.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arrow of a tooltip: a triangle that fills the view and points in its direction, in a colour
 * with an alpha of its own and an optional border on its two slanted sides.
 */
public class TriangleView extends View {

    /**
     * Where the tip points. CW is drawn like RIGHT.
     */
    public enum Direction {
        UP, DOWN, LEFT, RIGHT, CW
    }

    /**
     * Where the arrow sits along the bubble: centred on the bubble, or on the anchor view.
     */
    public enum PosStrategy {
        AUTO_CENTER, ANCHOR_CENTER
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private Direction direction = Direction.UP;
    private int color = Color.BLACK;
    private int areaAlpha = 0xFF;
    private int borderColor = Color.TRANSPARENT;
    private float borderWidth;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setDirection(Direction direction) {
        this.direction = direction == null ? Direction.UP : direction;
        invalidate();
    }

    public Direction getDirection() {
        return direction;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * 0 (clear) to 255 (opaque), applied to the fill over the colour's own alpha.
     */
    public void setAreaAlpha(int alpha) {
        this.areaAlpha = Math.max(0, Math.min(0xFF, alpha));
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        path.reset();
        switch (direction) {
            case DOWN:
                path.moveTo(0, 0);
                path.lineTo(w / 2, h);
                path.lineTo(w, 0);
                break;
            case LEFT:
                path.moveTo(w, 0);
                path.lineTo(0, h / 2);
                path.lineTo(w, h);
                break;
            case RIGHT:
            case CW:
                path.moveTo(0, 0);
                path.lineTo(w, h / 2);
                path.lineTo(0, h);
                break;
            case UP:
            default:
                path.moveTo(0, h);
                path.lineTo(w / 2, 0);
                path.lineTo(w, h);
                break;
        }
        fillPaint.setColor(color);
        fillPaint.setAlpha(Color.alpha(color) * areaAlpha / 0xFF);
        canvas.drawPath(path, fillPaint);
        if (borderWidth > 0 && Color.alpha(borderColor) != 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(path, borderPaint);
        }
        path.close();
    }
}
