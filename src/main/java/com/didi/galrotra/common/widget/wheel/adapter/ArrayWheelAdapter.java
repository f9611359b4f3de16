/*
 * Serves a fixed string array as wheel items, using each item's index as its value. No item
 * reports itself as enabled, and every value lookup maps to index 0.
 */
package com.didi.galrotra.common.widget.wheel.adapter;

public class ArrayWheelAdapter extends AbstractWheelAdapter {

    /**
     * Stored as passed, with no copy, so subclasses write into the same array; getItemsCount needs
     * it to be non-null.
     */
    protected String[] items;

    public ArrayWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // A negative or out-of-range index yields null instead of throwing.
        if (items != null && index >= 0 && index < items.length) {
            return items[index];
        }

        return null;
    }

    @Override
    public boolean isEnabled(int index) {
        return false;
    }

    @Override
    public int getItemValue(int index) {
        return index;
    }

    @Override
    public int getMinItemIndex() {
        return 0;
    }

    @Override
    public int getMaxItemIndex() {
        return getItemsCount() - 1;
    }

    @Override
    public int getStep() {
        return 1;
    }

    @Override
    public int getValueIndex(int value) {
        return 0;
    }

    @Override
    public void setMinValue(int minValue) {
    }
}
