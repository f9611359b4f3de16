/*
 * A header or footer reports one of these through getSpinnerStyle.
 */
package com.didi.theonebts.minecraft.smartrefreshlayout.constant;

/**
 * 头部/尾部随拖动的变换方式：Translate 跟随内容平移。
 */
public enum SpinnerStyle {
    Translate,
    FixedBehind
}
