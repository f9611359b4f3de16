/*
 * Generates wheel items from an arithmetic range: item i has the value minValue + step * i and
 * shows that value followed by an optional suffix. A suffix equal to EMPTY_ITEM turns the wheel
 * into a single placeholder item. The min, max and step setters call refresh, so setWheelView must
 * be called before them. setEnabledRange marks a half-open window of indexes as enabled.
 */
package com.didi.galrotra.common.widget.wheel.adapter;

import com.didi.sdk.util.TextUtil;

public class NumericWheelAdapter extends AbstractWheelAdapter {

    public static final String EMPTY_ITEM = "--";

    protected int step;
    /**
     * With these defaults isEnabled is false for every index until setEnabledRange is called.
     */
    protected int minEnabledIndex = 100;
    protected int maxEnabledIndex = 0;
    protected String suffix;

    public NumericWheelAdapter(int minValue, int maxValue, int step, String suffix) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.suffix = suffix;
    }

    @Override
    public int getItemsCount() {
        // The suffix must be non-null, since equals is called on it.
        if (suffix.equals(EMPTY_ITEM)) {
            return 1;
        }

        // Uses integer division: min 0, max 60 and step 15 give 4 items, labelled 0, 15, 30 and
        // 45; a step of 0 throws.
        return (maxValue - minValue) / step;
    }

    @Override
    public String getItem(int index) {
        if (suffix.equals(EMPTY_ITEM)) {
            return EMPTY_ITEM;
        }

        int value = minValue + step * index;
        if (TextUtil.isEmpty(suffix)) {
            return String.valueOf(value);
        }

        return String.valueOf(value) + suffix;
    }

    @Override
    public boolean isEnabled(int index) {
        // The lower bound is inclusive and the upper bound exclusive; for example, a range of 1 to
        // 3 enables indexes 1 and 2.
        return index >= minEnabledIndex && index < maxEnabledIndex;
    }

    @Override
    public int getItemValue(int index) {
        return step * index + minValue;
    }

    @Override
    public int getMinItemIndex() {
        // Returns the minimum value, not a position; getMaxItemIndex likewise returns maxValue.
        return minValue;
    }

    @Override
    public int getMaxItemIndex() {
        return maxValue;
    }

    @Override
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        refresh();
    }

    public void setStep(int step) {
        this.step = step;
        refresh();
    }

    @Override
    public int getStep() {
        return step;
    }

    @Override
    public int getValueIndex(int value) {
        // Inverse of getItemValue, truncating toward zero: with min 0 and step 15, the value 40
        // gives index 2.
        return (value - minValue) / step;
    }

    @Override
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        refresh();
    }

    /**
     * 设置可选范围
     */
    public void setEnabledRange(int min, int max) {
        // Takes values rather than indexes and converts both through getValueIndex; unlike the
        // other setters, it does not call refresh.
        minEnabledIndex = getValueIndex(min);
        maxEnabledIndex = getValueIndex(max);
    }

}
