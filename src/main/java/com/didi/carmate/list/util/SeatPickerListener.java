/*
 * Keeps a reference to the last shown picker. cancel only drops that reference.
 */
package com.didi.carmate.list.util;

/**
 * 记下列表页当前弹出的时间/座位选择器，页面进入加载或错误态时取消
 */
public class SeatPickerListener {

    private Object picker;

    public void onPickerShown(Object picker) {
        this.picker = picker;
    }

    public void cancel() {
        picker = null;
    }
}
