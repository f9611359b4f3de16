/*
 * Shows a source bitmap passed through an ImageFilter in a full-size ImageView child. It keeps the
 * filtered copy so it can be shown again, and the unfiltered source so it can be filtered again.
 * Loading from a path decodes a bounded bitmap, takes the aspect ratio from it and renders.
 * setFilter only stores the filter, so a() must follow to see the change. b() renders a fresh
 * full-size copy, separate from the displayed one.
 */
package com.didi.theonebts.imagestudio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.theonebts.imagestudio.filter.util.FilterImageUtils;

/**
 * 显示一张应用了滤镜的图片；贴纸等 View 可作为子 View 叠加在上面。
 * setRatio 后按宽高比测量。a() 重新渲染当前滤镜，b() 取滤镜后的原尺寸图，c()/d() 对应页面暂停/恢复。
 */
public class GPUImageView extends FrameLayout {

    private final ImageView imageView;
    private Bitmap source;
    private Bitmap rendered;
    private ImageFilter filter = new ImageFilter();
    /**
     * Width divided by height; 0 or less means the view measures normally.
     */
    private float ratio = 0f;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: width 1080 with ratio 1.5 gives height 720. If only 600 is available, width
            // becomes 900 and height 600, so the ratio holds inside both bounds.
            int newHeight = Math.round(width / ratio);
            // A height of 0 in the spec leaves width as the only limit.
            if (height > 0 && newHeight > height) {
                width = Math.round(height * ratio);
                newHeight = height;
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** 宽高比（宽/高） */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(String path) {
        Bitmap bitmap = FilterImageUtils.decodeBitmap(path, FilterImageUtils.getMaxSize(getContext()));
        if (bitmap != null) {
            // The ratio is set before rendering, so the requested layout already uses the image's
            // shape.
            setRatio((float) bitmap.getWidth() / bitmap.getHeight());
            setImage(bitmap);
        }
    }

    public void setImage(Bitmap bitmap) {
        source = bitmap;
        a();
    }

    public void setFilter(ImageFilter filter) {
        // null falls back to the identity filter, so apply() is never called on a null filter.
        this.filter = filter == null ? new ImageFilter() : filter;
    }

    /** 按当前滤镜重新渲染 */
    public void a() {
        if (source == null) {
            return;
        }
        // Each render allocates a new bitmap; the previous rendered one is simply replaced.
        rendered = filter.apply(source);
        imageView.setImageBitmap(rendered);
    }

    /** 滤镜后的原尺寸图（新 Bitmap） */
    public Bitmap b() {
        return source == null ? null : filter.apply(source);
    }

    /** 页面暂停 */
    public void c() {
    }

    /** 页面恢复：重新显示渲染结果 */
    public void d() {
        if (rendered != null) {
            imageView.setImageBitmap(rendered);
        }
    }

    public Bitmap getCurrentBitMap() {
        // Before any render this returns the unfiltered source, and null if no image was set.
        return rendered != null ? rendered : source;
    }
}
