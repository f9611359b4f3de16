/*
 * ImageView that clips its drawing to a circle centered in the view. Center-crop scaling is set by
 * default so the image fills the circle.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像：按控件内切圆裁剪图片。
 */
public class McCircleMaskImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public McCircleMaskImageView(Context context) {
        this(context, null);
    }

    public McCircleMaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public McCircleMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A zero size, as before the first layout, skips clipping.
        if (w > 0 && h > 0) {
            clipPath.reset();
            // The radius is half the shorter side. Example: a 100x60 view gets a circle of radius
            // 30 centered at (50, 30).
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
