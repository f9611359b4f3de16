/*
 * Describes a wheel picker's items for a WheelView. Subclasses supply item text, numeric values,
 * index bounds, step and enabled state. This base class adds optional per-item drawables and a
 * refresh hook. setWheelView must be called before refresh, which makes the view recompute its
 * metrics and then redraw.
 */
package com.didi.galrotra.common.widget.wheel.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.didi.carmate.common.widget.wheel.WheelView;

abstract public class AbstractWheelAdapter {

    public interface DrawableProvider {
        Drawable provide(int index);
    }

    /**
     * Package-private and null until setDrawableProvider is called; while null, getItemDrawable
     * returns null for every index.
     */
    DrawableProvider drawableProvider;

    protected int minValue;

    protected int maxValue;

    private WheelView wheelView;

    public abstract int getItemsCount();

    public abstract String getItem(int index);

    public abstract boolean isEnabled(int index);

    public abstract int getItemValue(int index);

    public abstract int getMinItemIndex();

    public abstract int getMaxItemIndex();

    public abstract int getStep();

    public abstract int getValueIndex(int value);

    public abstract void setMinValue(int value);

    /**
     * Does nothing here; only subclasses that override it keep the new maximum.
     */
    public void setMaxValue(int value) {
    }

    /**
     * Measures only the first and last item and returns the wider of the two, so it assumes the
     * widest label sits at one end of the list.
     */
    public float getMaxTextWidth(Paint paint) {
        String min = getItem(0);
        String max = getItem(getItemsCount() - 1);
        return Math.max(paint.measureText(min), paint.measureText(max));
    }

    /**
     * Gets drawable item
     *
     * @param index the item index
     * @return the item or null
     */
    public Drawable getItemDrawable(int index) {
        return drawableProvider == null ? null : drawableProvider.provide(index);
    }

    public void setDrawableProvider(DrawableProvider provider) {
        drawableProvider = provider;
    }

    public void setWheelView(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    public void refresh() {
        wheelView.updateMetrics();
        wheelView.redraw();
    }

}
