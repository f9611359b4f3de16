/*
 * Callback for a confirmed single tap on a PhotoView, with the position in view coordinates.
 */
package com.didi.theonebts.imagestudio.view.photoview;

import android.view.View;

/**
 * 点按图片（含图片外的空白处）回调，x、y 为点按位置。
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
