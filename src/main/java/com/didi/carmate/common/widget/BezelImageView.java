/*
 * Draws the image into an offscreen bitmap and the mask into a second one. It then composites the
 * image onto the mask with SRC_IN, so image pixels survive only where the mask has alpha. The
 * result goes onto the view's canvas, with the border after it. Each setter invalidates the view
 * so the next onDraw uses the new drawable.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view drawn through a mask: only the parts where the mask drawable is opaque show (a
 * circle mask gives a round picture). An optional border drawable is drawn on top.
 */
public class BezelImageView extends ImageView {

    private Drawable maskDrawable;
    private Drawable borderDrawable;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BezelImageView(Context context) {
        this(context, null);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // SRC_IN keeps the source (image) pixels scaled by the destination (mask) alpha, which is
        // what lets the mask cut the image.
        contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setMaskDrawable(Drawable mask) {
        maskDrawable = mask;
        invalidate();
    }

    public void setBorderDrawable(Drawable border) {
        borderDrawable = border;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no mask, or before layout gives the view a size, the image is drawn normally.
        // Bitmap.createBitmap would throw on a zero width or height.
        if (maskDrawable == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
        } else {
            // Both full-size ARGB_8888 bitmaps are created and recycled on every draw. For
            // example, a 100 × 100 view allocates two buffers of 40,000 bytes each time.
            Bitmap content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            super.onDraw(new Canvas(content));
            Bitmap masked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(masked);
            maskDrawable.setBounds(0, 0, width, height);
            maskDrawable.draw(maskCanvas);
            maskCanvas.drawBitmap(content, 0, 0, contentPaint);
            canvas.drawBitmap(masked, 0, 0, maskPaint);
            content.recycle();
            masked.recycle();
        }
        // The border is drawn after masking, so the mask does not cut it.
        if (borderDrawable != null && width > 0 && height > 0) {
            borderDrawable.setBounds(0, 0, width, height);
            borderDrawable.draw(canvas);
        }
    }
}
