/*
 * Collects the size, stroke width and colour for a BuiltDrawable chevron and creates it in
 * build(). Width, height and line width are stored in px. The boolean setters convert from dp when
 * asked, width() and height() always convert, and setLineWidthRes reads a dimension resource that
 * is already in px. Several methods only delegate to another setter, and any field left unset
 * stays 0.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.util.TypedValue;

/**
 * 用代码画的图标：宽高、线宽、颜色与样式
 */
public class DrawableBuilder {

    private final Context context;
    private float width;
    private float height;
    private float lineWidth;
    private int color;

    public DrawableBuilder(Context context) {
        this.context = context;
    }

    private float px(float value, boolean dp) {
        // A DIP conversion multiplies by the display density; for example, 24dp at density 2.0
        // gives 48px.
        return dp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()) : value;
    }

    public DrawableBuilder setWidth(float width, boolean dp) {
        this.width = px(width, dp);
        return this;
    }

    public DrawableBuilder setHeight(float height, boolean dp) {
        this.height = px(height, dp);
        return this;
    }

    /** 只有 0（返回箭头）一种样式 */
    public DrawableBuilder setStyle(int style) {
        return this;
    }

    /** 同 setStyle */
    public DrawableBuilder setType(int type) {
        return setStyle(type);
    }

    /** 同 setLineWidth */
    public DrawableBuilder setStrokeWidth(float width, boolean dp) {
        return setLineWidth(width, dp);
    }

    public DrawableBuilder setLineWidth(float lineWidth, boolean dp) {
        this.lineWidth = px(lineWidth, dp);
        return this;
    }

    public DrawableBuilder setLineWidthRes(int dimenRes) {
        this.lineWidth = context.getResources().getDimension(dimenRes);
        return this;
    }

    public DrawableBuilder setColorRes(int colorRes) {
        // Resolves the colour resource id into an ARGB value at call time.
        this.color = context.getResources().getColor(colorRes);
        return this;
    }

    /** 同 setColorRes */
    public DrawableBuilder setColor(int colorRes) {
        return setColorRes(colorRes);
    }

    /** 宽高以 dp 计, 同 setWidth/setHeight(value, true); color 同 setColorRes */
    public DrawableBuilder width(float width) {
        return setWidth(width, true);
    }

    public DrawableBuilder height(float height) {
        return setHeight(height, true);
    }

    public DrawableBuilder color(int colorRes) {
        return setColorRes(colorRes);
    }

    public BuiltDrawable build() {
        // Width and height are truncated to int, so 30.9px becomes 30.
        return new BuiltDrawable((int) width, (int) height, lineWidth, color);
    }
}
