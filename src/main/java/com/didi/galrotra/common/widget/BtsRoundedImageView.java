/*
 * Draws the image view clipped to a rounded rectangle by compositing. A white rounded-rect mask is
 * drawn into one offscreen layer. The view's normal drawing then goes into a second layer, which
 * is merged back with SRC_IN so that only the pixels inside the mask are kept.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.didi.galrotra.common.R;

public class BtsRoundedImageView extends ImageView {

    private final RectF bounds = new RectF();
    private final Paint imagePaint = new Paint();
    private final Paint bgPaint = new Paint();
    /**
     * Set from rect_radius and defaults to 4 pixels; the code-only constructor leaves it at 0,
     * which gives square corners.
     */
    private float radius;

    public BtsRoundedImageView(Context context) {
        super(context);
        initPaints();
    }

    public BtsRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BtsRoundedImageView);
        radius = array.getDimension(R.styleable.BtsRoundedImageView_rect_radius, 4f);
        array.recycle();
        initPaints();
    }

    private void initPaints() {
        imagePaint.setAntiAlias(true);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(0xffffffff);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        // The mask and both layers follow the view's size from the last layout.
        bounds.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(bounds, bgPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, bgPaint);
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The two restores close the layers in reverse order: first the image layer is merged onto
        // the mask through SRC_IN, then the result is merged onto the canvas.
        canvas.restore();
        canvas.restore();
    }

}
