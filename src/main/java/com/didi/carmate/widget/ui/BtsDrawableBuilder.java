/*
 * Builds a solid rounded rectangle whose two left corners and two right corners get separate
 * radii, optionally over a darker copy of the same shape that serves as a shadow. Each setter
 * converts its dp value to px at call time with the context's density and stores it in a field.
 * build() reads those fields, so setters take effect only if called before it, and every build()
 * creates new drawables. With no shadow set, build() returns the bare shape; otherwise it returns
 * a two-layer LayerDrawable.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * 纯色圆角背景：左右两侧的圆角（dp）、颜色（资源id）与投影（半径、x/y偏移，dp），build 出 Drawable
 */
public class BtsDrawableBuilder {

    private final Context context;
    private float leftRadius;
    private float rightRadius;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    /**
     * Defaults to transparent, so without solidColor the body is invisible while a shadow is still
     * drawn.
     */
    private int solidColor = Color.TRANSPARENT;

    public BtsDrawableBuilder(Context context) {
        this.context = context;
    }

    private float dp(float value) {
        // Example: density 3 turns 4dp into 12px.
        return value * context.getResources().getDisplayMetrics().density;
    }

    public BtsDrawableBuilder setLeftRadius(float radiusDp) {
        leftRadius = dp(radiusDp);
        return this;
    }

    public BtsDrawableBuilder setRightRadius(float radiusDp) {
        rightRadius = dp(radiusDp);
        return this;
    }

    public BtsDrawableBuilder setShadow(float radiusDp, float dxDp, float dyDp) {
        shadowRadius = dp(radiusDp);
        shadowDx = dp(dxDp);
        shadowDy = dp(dyDp);
        return this;
    }

    /** @param colorRes 颜色资源id */
    public BtsDrawableBuilder solidColor(int colorRes) {
        // Takes a colour resource id, not an ARGB value, and resolves it at once.
        solidColor = context.getResources().getColor(colorRes);
        return this;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // Pairs are (x, y) radii for top-left, top-right, bottom-right and bottom-left, so the
        // first and last pairs use leftRadius.
        shape.setCornerRadii(new float[]{leftRadius, leftRadius, rightRadius, rightRadius,
                rightRadius, rightRadius, leftRadius, leftRadius});
        return shape;
    }

    public Drawable build() {
        GradientDrawable body = shape(solidColor);
        // The shadow is skipped only when the radius is 0 or less and both offsets are 0; an unset
        // shadow leaves all three at 0.
        if (shadowRadius <= 0 && shadowDx == 0 && shadowDy == 0) {
            return body;
        }
        // 投影：同形状的半透明深色层，按偏移错开
        GradientDrawable shadow = shape(Color.argb(40, 0, 0, 0));
        // The shadow is listed first so the body is drawn on top of it.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{shadow, body});
        int inset = (int) shadowRadius;
        // Example: radius 4px, dx 0, dy 2 gives the shadow insets of 4, 6, 4 and 2 against the
        // body's 4 on every side, so the shadow peeks out 2px lower; offsets are truncated to int.
        layers.setLayerInset(0, inset + (int) shadowDx, inset + (int) shadowDy, inset - (int) shadowDx, inset - (int) shadowDy);
        layers.setLayerInset(1, inset, inset, inset, inset);
        return layers;
    }
}
