/*
 * One wheel entry: the wheel shows whatever getSimpleData returns.
 */
package com.didi.sdk.view.picker;

/**
 * 选择器的一项数据：滚轮上显示的文字
 */
public interface IPickerData {

    String getSimpleData();
}
