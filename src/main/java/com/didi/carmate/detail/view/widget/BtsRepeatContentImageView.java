/*
 * ImageView that tiles its drawable along one axis, with gapSize pixels after each copy, instead
 * of drawing it once. onMeasure sizes that axis to a whole number of item-plus-gap steps where the
 * spec allows. onDraw walks the canvas forward one step per copy until the padded content length
 * is covered. Orientation and gap come from styled attributes and default to vertical and 0.
 */
package com.didi.carmate.detail.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.carmate.detail.DetailResources;

/**
 * 按照Gap规则，自动最大化占用内间距，重复显示ImageView的src图片
 * <p>
 * Gap支持水平或垂直两个轴向
 */
public class BtsRepeatContentImageView extends ImageView {

    /**
     * These mirror the LinearLayout constants that btsOrientation is read into; any value other
     * than VERTICAL is handled as horizontal.
     */
    private final int VERTICAL = LinearLayout.VERTICAL;
    private final int HORIZONTAL = LinearLayout.HORIZONTAL;

    /**
     * Starts at -1, but the constructor always replaces it, with 0 when the attribute is absent.
     */
    private int gapSize = -1;
    // default: vertical
    private int orientation = -1;
    // 优化 onDraw()中逐个new
    private int[] offsets = new int[2];

    public BtsRepeatContentImageView(Context context) {
        this(context, null);
    }

    public BtsRepeatContentImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsRepeatContentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, DetailResources.Styleable.BtsRepeatContentImageView,
                defStyleAttr, 0);
        gapSize = ta.getDimensionPixelSize(DetailResources.Styleable.BtsRepeatContentImageView_btsGapSize, 0);
        orientation = ta.getInt(DetailResources.Styleable.BtsRepeatContentImageView_btsOrientation,
                LinearLayout.VERTICAL);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = 0;
        int contentHeight = 0;
        // Without a drawable, only padding and the suggested minimum size count.
        if (getDrawable() != null) {
            contentWidth = getDrawable().getIntrinsicWidth();
            contentHeight = getDrawable().getIntrinsicHeight();
            // Example: a 20px-tall drawable with a 10px gap gives a 30px step; an AT_MOST spec of
            // 100 aligns the content height to 90, room for three copies. The cross axis keeps the
            // intrinsic size.
            if (orientation == VERTICAL) {
                contentHeight += gapSize;
                contentHeight = alignSizeToGap(contentHeight, heightMeasureSpec);
            } else {
                contentWidth += gapSize;
                contentWidth = alignSizeToGap(contentWidth, widthMeasureSpec);
            }
        }
        // Padding is added after alignment, so the total can exceed an AT_MOST spec;
        // resolveSizeAndState then caps it at the spec size.
        contentWidth += paddingLeft + paddingRight;
        contentHeight += paddingTop + paddingBottom;
        int w = Math.max(contentWidth, getSuggestedMinimumWidth());
        int h = Math.max(contentHeight, getSuggestedMinimumHeight());
        w = View.resolveSizeAndState(w, widthMeasureSpec, 0);
        h = View.resolveSizeAndState(h, heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    /**
     * For AT_MOST and UNSPECIFIED, rounds the spec size down to whole items, e.g. spec 100 with
     * item 30 gives 90. UNSPECIFIED with room for no whole item gives one item. EXACTLY keeps the
     * spec size. src is a divisor, so it must be positive.
     */
    private int alignSizeToGap(int src, int measureSpec) {
        int size = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            size = specSize / src * src;
            if (mode == MeasureSpec.UNSPECIFIED && size == 0) {
                size = src;
            }
        } else if (mode == MeasureSpec.EXACTLY) {
            size = specSize;
        }

        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        int drawableHeight = drawable.getIntrinsicHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        // A zero or missing intrinsic size with a small gap would never advance drawTotal in drawRepeated.
        if (drawableHeight <= 0 || drawableWidth <= 0) {
            return;
        }

        // Applied once for the padding; the translations in drawRepeated pile up on top of it.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (orientation == VERTICAL) {
            offsets[0] = 0;
            offsets[1] = gapSize;
            // The measured height minus padding is the same content length that onMeasure aligned
            // to whole steps.
            int totalHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            drawRepeated(canvas, totalHeight, drawableHeight, offsets);
        } else {
            offsets[0] = gapSize;
            offsets[1] = 0;
            int totalWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            drawRepeated(canvas, totalWidth, drawableWidth, offsets);
        }
    }

    private void drawRepeated(Canvas canvas, int totalSize, int drawItemSize, int[] offsets) {
        Drawable drawable = getDrawable();
        int drawTotal = 0;
        // Example: totalSize 90, item 20, gap 10 draws copies at 0, 30 and 60, then stops once
        // drawTotal reaches 90; with totalSize 100 a fourth copy starts at 90 and runs past the
        // end.
        while (drawTotal < totalSize) {
            drawable.draw(canvas);
            //noinspection SuspiciousNameCombination
            if (orientation == VERTICAL) {
                // The canvas moves instead of the drawable's bounds, so each draw call with the
                // same bounds lands one step further along.
                canvas.translate(offsets[0], drawItemSize + offsets[1]);
            } else {
                canvas.translate(drawItemSize + offsets[0], offsets[1]);
            }
            // With a non-negative gap, Math.max picks the gap, because the other offset is always
            // 0.
            drawTotal += drawItemSize + Math.max(offsets[0], offsets[1]);
        }
    }
}
