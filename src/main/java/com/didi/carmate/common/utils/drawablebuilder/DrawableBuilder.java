package com.didi.carmate.common.utils.drawablebuilder;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;

import com.didi.galrotra.framework.AppContext;

/**
 * Builds a shape drawable: corners (px), a solid colour or a left-to-right gradient, a stroke. Colours are
 * colour resources of the app, read through the application context.
 */
public class DrawableBuilder {

    private float corner;
    private boolean topOnly;
    private int solidColorRes;
    private Gradient gradient;
    private int strokeColorRes;
    private int strokeWidth;
    private int drawableRes;
    private float[] cornersDp;
    private String solidColorString;
    private String strokeColorString;
    private float strokeWidthDp;

    public DrawableBuilder() {
    }

    /** Builds the app's drawable resource as it is (no shape). */
    public DrawableBuilder(@androidx.annotation.DrawableRes int drawableRes) {
        this.drawableRes = drawableRes;
    }

    /**
     * @param corner  radius of the corners in px
     * @param topOnly true: only the top corners are rounded
     */
    public DrawableBuilder setCorner(float corner, boolean topOnly) {
        this.corner = corner;
        this.topOnly = topOnly;
        return this;
    }

    public DrawableBuilder setSolidColor(@ColorRes int colorRes) {
        this.solidColorRes = colorRes;
        return this;
    }

    public DrawableBuilder setGradient(Gradient gradient) {
        this.gradient = gradient;
        return this;
    }

    public DrawableBuilder setStroke(@ColorRes int colorRes, int width) {
        this.strokeColorRes = colorRes;
        this.strokeWidth = width;
        return this;
    }

    /** A stroke of a colour string ("#RRGGBB"), width in dp. */
    public DrawableBuilder setStroke(String color, float widthDp) {
        this.strokeColorString = color;
        this.strokeWidthDp = widthDp;
        return this;
    }

    /** Radii in dp: top left, top right, bottom left, bottom right. */
    public DrawableBuilder setCorners(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.cornersDp = new float[]{topLeft, topRight, bottomLeft, bottomRight};
        return this;
    }

    /** A solid colour string ("#RRGGBB"). */
    public DrawableBuilder setSolidColorString(String color) {
        this.solidColorString = color;
        return this;
    }

    public Drawable build() {
        Resources res = AppContext.getAppContext().getResources();
        if (drawableRes != 0) {
            return res.getDrawable(drawableRes);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (topOnly) {
            drawable.setCornerRadii(new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
        } else {
            drawable.setCornerRadius(corner);
        }
        if (gradient != null && gradient.colors != null) {
            int[] colors = new int[gradient.colors.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = res.getColor(gradient.colors[i]);
            }
            drawable.setOrientation(gradient.orientation);
            drawable.setColors(colors);
        } else if (solidColorRes != 0) {
            drawable.setColor(res.getColor(solidColorRes));
        }
        if (strokeColorRes != 0 && strokeWidth > 0) {
            drawable.setStroke(strokeWidth, res.getColor(strokeColorRes));
        }
        float density = res.getDisplayMetrics().density;
        if (cornersDp != null) {
            float tl = cornersDp[0] * density, tr = cornersDp[1] * density;
            float bl = cornersDp[2] * density, br = cornersDp[3] * density;
            drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        }
        if (solidColorString != null) {
            drawable.setColor(Color.parseColor(solidColorString));
        }
        if (strokeColorString != null && strokeWidthDp > 0) {
            drawable.setStroke(Math.max(1, (int) (strokeWidthDp * density + 0.5f)), Color.parseColor(strokeColorString));
        }
        return drawable;
    }

    /** A gradient of colour resources, left to right unless told otherwise. */
    public static class Gradient {
        private int[] colors;
        private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;

        public Gradient setColors(@ColorRes int... colors) {
            this.colors = colors;
            return this;
        }

        public Gradient setOrientation(GradientDrawable.Orientation orientation) {
            this.orientation = orientation;
            return this;
        }
    }
}
