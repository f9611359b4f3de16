/*
 * Draws a vertical route marker: a top mark, a dashed connector and a bottom mark, in one of two
 * looks chosen by status. The constructor builds the paints, the path and the bitmap once.
 * onSizeChanged derives the centre and the target rectangles from the laid-out size, and onDraw
 * picks a look from status. setStatus stores the value and invalidates, so the next draw uses it.
 * The width sets the size of the end marks and the spacing of the dash, so the geometry expects a
 * tall, narrow view.
 */
package com.didi.carmate.publish.driver.view.sug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.PublishR;

public class BtsDashLineIndicator extends View {

    /**
     * Only this value gives the selected look. Any other status draws the disabled look.
     */
    private final int _STATUS_SELECTED = 1;
    private int viewWidth;
    private int viewHeight;

    private Bitmap lineBitmap;
    private Rect topDotRect;
    private Rect bottomDotRect;
    private Rect srcRect;

    private Paint circlePaint;
    private Paint dashPaint;
    private Paint bitmapPaint;

    private Path linePath;
    private int centerX;
    private int status = _STATUS_SELECTED;
    private int inset;
    private int dotSize;

    public BtsDashLineIndicator(Context context) {
        this(context, null);
    }

    public BtsDashLineIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDashLineIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePath = new Path();

        // Dashes of 10 px with 10 px gaps, with the pattern shifted by a phase of 1 px.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 1);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2);
        dashPaint.setColor(ColorUtils.parseColor("#C3CACC"));
        dashPaint.setPathEffect(effect);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        // The circle radius is centerX minus inset, which keeps each circle one dp inside the side
        // edges. dotSize is the side of the square that each disabled-state bitmap is scaled into.
        inset = ScreenUtils.dpToPx(1.0F);
        dotSize = ScreenUtils.dpToPx(8.0F);
        // The cast requires this drawable resource to be a BitmapDrawable. Any other drawable type
        // throws ClassCastException here.
        lineBitmap = ((BitmapDrawable) getResources()
                .getDrawable(PublishR.Drawable.bts_addr_select_line_disable_icon)).getBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // getWidth and getHeight equal w and h at this point. centerX rounds down for odd widths.
        viewWidth = getWidth();
        viewHeight = getHeight();
        centerX = viewWidth / 2;

        // srcRect covers the whole bitmap, so drawBitmap scales it into each dot square. Both
        // squares start at x 0, and bottomDotRect ends at the bottom edge of the view.
        srcRect = new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
        topDotRect = new Rect(0, 0, dotSize, dotSize);
        bottomDotRect = new Rect(0, viewHeight - dotSize, dotSize, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (status == _STATUS_SELECTED) {
            drawSelected(canvas);
        } else {
            drawDisabled(canvas);
        }
    }

    /**
     * Any int is accepted. Setting the same value again still invalidates and redraws.
     */
    public void setStatus(int status) {
        Logger.get().debug("BtsDashLineIndicator", "status: " + status);
        this.status = status;
        invalidate();
    }

    /**
     * 设置不可选的地址状态
     *
     * @param canvas
     */
    private void drawDisabled(Canvas canvas) {
        canvas.drawBitmap(lineBitmap, srcRect, topDotRect, bitmapPaint);

        // This is the same connector as in drawSelected, between the two bitmaps placed at the top
        // and bottom edges.
        linePath.reset();
        linePath.moveTo(viewWidth / 2, viewWidth + 2);
        linePath.lineTo(viewWidth / 2, viewHeight - viewWidth - 2);
        canvas.drawPath(linePath, dashPaint);

        canvas.drawBitmap(lineBitmap, srcRect, bottomDotRect, bitmapPaint);
    }

    /**
     * 设置已选的地址状态
     *
     * @param canvas
     */
    private void drawSelected(Canvas canvas) {
        circlePaint.setColor(ColorUtils.parseColor("#11B67B"));
        // In a 16 px wide, 100 px tall view with a 2 px inset, the top circle is centred at (8, 8)
        // with radius 6.
        canvas.drawCircle(centerX, centerX, centerX - inset, circlePaint);

        linePath.reset();
        // The dash runs from y = width + 2 to height - width - 2. In the 16 by 100 example that is
        // 18 to 82, which leaves a 2 px gap beside the 16 px slot at each end.
        linePath.moveTo(viewWidth / 2, viewWidth + 2);
        linePath.lineTo(viewWidth / 2, viewHeight - viewWidth - 2);
        canvas.drawPath(linePath, dashPaint);

        // circlePaint is shared, so its color is set just before each circle. The bottom circle
        // mirrors the top one at height - centerX, which is (8, 92) in the example.
        circlePaint.setColor(ColorUtils.parseColor("#FF7D62"));
        canvas.drawCircle(centerX, viewHeight - centerX, centerX - inset, circlePaint);
    }
}
