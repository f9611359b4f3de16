/*
 * Draws a pin entirely in onDraw: a stem from the center to the bottom edge, an outer disc, an
 * inner disc and a center dot, in the three colors given to setMainColor. Loading only enlarges
 * the dot, and each setter triggers a redraw.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 出发地大头针：外圈、内圈与针脚，颜色可设，可放大、跳动与转圈等待
 */
public class DepartureMarkerView extends View {

    /** 跳动结束时回调 */
    public interface AnimationFinishListener {
        void onAnimationFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int outCircleColor = 0xFF1FB381;
    private int inCircleColor = 0xFFFFFFFF;
    private int subInCircleColor = 0xFF1FB381;
    private boolean loading;

    public DepartureMarkerView(Context context) {
        super(context);
        // The view is 32dp wide and one and a half times as high: at density 2 that is 64 by 96
        // px.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size * 3 / 2);
    }

    public void setMainColor(int outCircleColor, int inCircleColor, int subInCircleColor) {
        this.outCircleColor = outCircleColor;
        this.inCircleColor = inCircleColor;
        this.subInCircleColor = subInCircleColor;
        invalidate();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always takes the suggested minimum, the larger of the
        // minimum set in the constructor and the background's size.
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 64, r is 32: the stem spans x 28 to 36 from y 32 down to the bottom, and the
        // dot's radius is 8, or about 10.7 while loading.
        float r = getWidth() / 2f;
        paint.setColor(outCircleColor);
        canvas.drawRect(r - r / 8, r, r + r / 8, getHeight(), paint);
        canvas.drawCircle(r, r, r, paint);
        paint.setColor(inCircleColor);
        canvas.drawCircle(r, r, r / 2, paint);
        paint.setColor(subInCircleColor);
        canvas.drawCircle(r, r, loading ? r / 3 : r / 4, paint);
    }
}
