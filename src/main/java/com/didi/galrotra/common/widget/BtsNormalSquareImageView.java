/*
 * Forces the image view to be square: after the normal measure, both sides are set to the measured
 * width or to the measured height, chosen by the nSquareBase attribute.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.didi.galrotra.common.R;

/**
 * 保持图片宽高一致。
 */
public class BtsNormalSquareImageView extends ImageView {

    public static final int MODE_WIDTH = 0;
    public static final int MODE_HEIGHT = 1;

    /**
     * Read from nSquareBase and defaults to MODE_WIDTH; any value other than MODE_WIDTH is treated
     * as height-based.
     */
    private int squareBase;


    public BtsNormalSquareImageView(Context context) {
        this(context, null);
    }

    public BtsNormalSquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsNormalSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BtsNormalSquareImageView, defStyle, 0);
        squareBase = a.getInt(R.styleable.BtsNormalSquareImageView_nSquareBase, MODE_WIDTH);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureSize = 0;
        if (squareBase == MODE_WIDTH) {
            measureSize = getMeasuredWidth();
        } else {
            measureSize = getMeasuredHeight();
        }
        // Example: a measured 120x80 becomes 120x120 with MODE_WIDTH and 80x80 with MODE_HEIGHT.
        setMeasuredDimension(measureSize, measureSize);
    }
}
