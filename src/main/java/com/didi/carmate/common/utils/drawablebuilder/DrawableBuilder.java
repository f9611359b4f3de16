package com.didi.carmate.common.utils.drawablebuilder;

import android.content.res.Resources;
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
