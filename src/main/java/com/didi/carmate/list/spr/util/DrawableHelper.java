package com.didi.carmate.list.spr.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;

import com.didi.carmate.widget.ui.ArrowDrawableBuilder;

/**
 * Drawables the spr list pages build in code.
 */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    /**
     * A right arrow in the colour.
     * @param thickness line width, 10 = 1dp (as ArrowDrawableBuilder.setThickness)
     */
    public static Drawable createArrowDrawable(Context context, @ColorRes int colorRes, int thickness) {
        return new ArrowDrawableBuilder(context).setColor(colorRes).setThickness(thickness, true).build();
    }

    /** Same as createArrowDrawable (the name the notice settings page uses). */
    public static Drawable createArrow(Context context, @ColorRes int colorRes, int thickness) {
        return createArrowDrawable(context, colorRes, thickness);
    }

    /** Same as createArrowDrawable (the name the order bar gives its inline arrow). */
    public static Drawable createDrawable(Context context, @ColorRes int colorRes, int thickness) {
        return createArrowDrawable(context, colorRes, thickness);
    }

    /** An arrow as createArrowDrawable, sized by the height dimension (the arrow's bounds). */
    public static Drawable createArrow(Context context, @ColorRes int colorRes, int thickness,
            @DimenRes int widthRes, @DimenRes int heightRes) {
        return new ArrowDrawableBuilder(context).setColor(colorRes).setThickness(thickness, true)
                .height(context.getResources().getDimension(heightRes), false).build();
    }

    /** Same as createArrowDrawable (the name the trip bar gives its expand arrow). */
    public static Drawable createBackground(Context context, @ColorRes int colorRes, int thickness) {
        return createArrowDrawable(context, colorRes, thickness);
    }

    /** Same as getDrawable: a close mark (the name the passenger notice guide uses). */
    public static Drawable createDrawable(Context context, @ColorRes int colorRes) {
        return getDrawable(context, colorRes);
    }

    /**
     * A close mark (a cross) in the colour, 24dp square.
     */
    public static Drawable getDrawable(Context context, @ColorRes int colorRes) {
        Path path = new Path();
        path.moveTo(8, 8);
        path.lineTo(16, 16);
        path.moveTo(16, 8);
        path.lineTo(8, 16);
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 24, 24));
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(1.5f);
        drawable.getPaint().setColor(context.getResources().getColor(colorRes));
        return drawable;
    }
}
