/*
 * Image view that forces a square size after the normal measure. The side comes from the measured
 * width or height, chosen by the squareBase XML attribute or by setSquareBase.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.didi.carmate.common.R;
import com.didi.hotpatch.Hack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BtsSquareImageView extends BezelImageView {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SquareBase {
    }

    public static final int BASE_WIDTH = 0;
    public static final int BASE_HEIGHT = 1;

    private int squareBase;

    public BtsSquareImageView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BtsSquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BtsSquareImageView,
                defStyleAttr, 0);
        // Without the attribute, the width is the base.
        squareBase = array.getInt(R.styleable.BtsSquareImageView_squareBase, BASE_WIDTH);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side;
        // Any value other than BASE_WIDTH uses the height. The result can go past the parent's
        // limit in the other direction: a view 300 px wide in a slot 200 px high still measures
        // 300x300.
        if (squareBase == BASE_WIDTH) {
            side = getMeasuredWidth();
        } else {
            side = getMeasuredHeight();
        }
        setMeasuredDimension(side, side);
    }

    public void setSquareBase(int squareBase) {
        // Layout is requested only on a change, because a new base changes the measured size.
        if (this.squareBase != squareBase) {
            this.squareBase = squareBase;
            requestLayout();
        }
    }
}
