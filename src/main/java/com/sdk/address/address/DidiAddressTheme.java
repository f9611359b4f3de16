/*
 * Serializable settings holder. The background defaults to white, and both animation ids default
 * to 0.
 */
package com.sdk.address.address;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 地址页主题：内容区背景色与进出动画
 */
public class DidiAddressTheme implements Serializable {
    public int defaultBackgroundColor = Color.WHITE;
    public int enterPageAnim;
    public int exitPageAnim;
}
