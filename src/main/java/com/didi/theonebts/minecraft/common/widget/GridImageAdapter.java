/*
 * McGridImageView calls createImageView for each cell, then displayImage to fill it, and forwards
 * taps to onImageClick and long presses to onImageLongClick. Only displayImage is abstract. The
 * default long-press handler returns false, which leaves the event unconsumed.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * McGridImageView 的适配器：建格子里的 ImageView、显示图片、处理点击与长按。
 */
public abstract class GridImageAdapter<T> {

    protected abstract void displayImage(Context context, int position, ImageView imageView, T item, List<T> items);

    protected void onImageClick(Context context, ImageView icon, int position, List<T> items) {
    }

    protected boolean onImageLongClick(Context context, ImageView icon, int position, List<T> items) {
        return false;
    }

    protected ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
