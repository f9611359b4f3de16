/*
 * Draws the image's bitmap through a BitmapShader into a rounded rectangle. It then paints plain
 * rectangles with the same shader over chosen corners, which makes those corners square again. The
 * flags come from XML attributes or setters; topCorner and the skip flags can only be set by
 * setters. When every flag is off, it draws as a plain image view. The bounds follow the view size
 * through onSizeChanged. The shader is cached and rebuilt only when the drawable's hash changes.
 * None of the setters invalidates the view, so a change appears at the next redraw.
 */
package com.didi.carmate.common.banner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ScreenUtils;

public class BtsRoundImageView extends AppCompatImageView {

    private RectF bounds = new RectF();
    private Paint paint = new Paint();
    private BitmapShader shader;
    /**
     * Hash of the drawable the cached shader was built from. onDraw compares it to detect that a
     * new drawable was set.
     */
    private int drawableHash;

    private float radius;
    private boolean allCorner;
    private boolean topCorner;
    private boolean bottomCorner;
    private boolean leftCorner;
    private boolean rightCorner;

    private boolean skipTopRight;
    private boolean skipTopLeft;
    private boolean skipBottomRight;
    private boolean skipBottomLeft;

    public BtsRoundImageView(Context context) {
        this(context, null);
    }

    public BtsRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsRoundImageView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ResIds.Styleable.BtsRoundImageView);
        // The radius attribute is read in pixels. The default of 0 makes the rounded rectangle
        // square.
        radius = a.getDimension(ResIds.Styleable.BtsRoundImageView_bts_cm_radius, 0.0f);
        allCorner = a.getBoolean(ResIds.Styleable.BtsRoundImageView_bts_cm_all_corner, false);
        bottomCorner = a.getBoolean(ResIds.Styleable.BtsRoundImageView_bts_cm_bottom_corner, false);
        leftCorner = a.getBoolean(ResIds.Styleable.BtsRoundImageView_bts_cm_left_corner, false);
        rightCorner = a.getBoolean(ResIds.Styleable.BtsRoundImageView_bts_cm_right_corner, false);
        a.recycle();
        paint.setAntiAlias(true);
    }

    /**
     * When unit is 0 the value is taken as pixels. Any other unit treats it as dp and converts it
     * with ScreenUtils.
     */
    public void setRadius(float radius, int unit) {
        if (unit == 0) {
            this.radius = radius;
        } else {
            this.radius = ScreenUtils.dp2px(radius);
        }
    }

    public void setAllCorner(boolean allCorner) {
        this.allCorner = allCorner;
    }

    public void setBottomCorner(boolean bottomCorner) {
        this.bottomCorner = bottomCorner;
    }

    public void setRightCorner(boolean rightCorner) {
        this.rightCorner = rightCorner;
    }

    public void setLeftCorner(boolean leftCorner) {
        this.leftCorner = leftCorner;
    }

    /**
     * The corner a flag names is not the one left rounded. For example, skipTopRight squares the
     * top-right, bottom-right and bottom-left corners, so only the top-left stays rounded, and
     * each skip flag likewise leaves only the diagonally opposite corner rounded. When several are
     * true, only the first in the order topRight, topLeft, bottomRight, bottomLeft takes effect.
     */
    public void setSkippedCorners(boolean topRight, boolean topLeft,
            boolean bottomRight, boolean bottomLeft) {
        skipTopRight = topRight;
        skipTopLeft = topLeft;
        skipBottomRight = bottomRight;
        skipBottomLeft = bottomLeft;
    }

    public void setTopCorner(boolean topCorner) {
        this.topCorner = topCorner;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Setting any flag switches to shader drawing. With only allCorner set, the result is the
        // plain rounded rectangle with no corners squared.
        if (!allCorner && !bottomCorner && !rightCorner && !leftCorner && !topCorner
                && !skipTopLeft && !skipTopRight && !skipBottomLeft && !skipBottomRight) {
            super.onDraw(canvas);
            return;
        }
        Drawable drawable = getDrawable();
        // In the rounded path, a drawable that is not a BitmapDrawable draws nothing at all,
        // because the method returns without calling super.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        if (bitmap == null) {
            return;
        }

        // The image matrix is copied into the shader when it is built, so the scale type's
        // cropping applies. That matrix is taken once for each new drawable.
        if (shader == null || drawable.hashCode() != drawableHash) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(getImageMatrix());
            paint.setShader(shader);
            drawableHash = drawable.hashCode();
        }

        // Covers the whole view, so every corner starts rounded. The rectangles below are each
        // radius by radius, and they repaint a corner with the same bitmap so it looks square.
        canvas.drawRoundRect(bounds, radius, radius, paint);
        // Only the first true flag among bottom, left, right and top applies, in that order.
        // allCorner has no branch of its own.
        if (bottomCorner) {
            // square off the top corners
            canvas.drawRect(0, 0, radius, radius, paint);
            canvas.drawRect(getWidth() - radius, 0, getWidth(), radius, paint);
        } else if (leftCorner) {
            // square off the right corners
            canvas.drawRect(getWidth() - radius, 0, getWidth(), radius, paint);
            canvas.drawRect(getWidth() - radius, getHeight() - radius, getWidth(), getHeight(), paint);
        } else if (rightCorner) {
            // square off the left corners
            canvas.drawRect(0, 0, radius, radius, paint);
            canvas.drawRect(0, getHeight() - radius, radius, getHeight(), paint);
        } else if (topCorner){
            // square off the bottom corners
            canvas.drawRect(0, getHeight() - radius, radius, getHeight(), paint);
            canvas.drawRect(getWidth() - radius, getHeight() - radius, getWidth(), getHeight(), paint);
        }
        // The skip flags are applied after the side flags, so the two groups can combine and
        // square more corners.
        if (skipTopRight) {
            canvas.drawRect(getWidth() - radius, 0, getWidth(), radius, paint);
            canvas.drawRect(getWidth() - radius, getHeight() - radius, getWidth(), getHeight(), paint);
            canvas.drawRect(0, getHeight() - radius, radius, getHeight(), paint);
        } else if (skipTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
            canvas.drawRect(getWidth() - radius, getHeight() - radius, getWidth(), getHeight(), paint);
            canvas.drawRect(0, getHeight() - radius, radius, getHeight(), paint);
        } else if (skipBottomRight) {
            canvas.drawRect(0, 0, radius, radius, paint);
            canvas.drawRect(getWidth() - radius, 0, getWidth(), radius, paint);
            canvas.drawRect(getWidth() - radius, getHeight() - radius, getWidth(), getHeight(), paint);
        } else if (skipBottomLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
            canvas.drawRect(getWidth() - radius, 0, getWidth(), radius, paint);
            canvas.drawRect(0, getHeight() - radius, radius, getHeight(), paint);
        }
    }
}
