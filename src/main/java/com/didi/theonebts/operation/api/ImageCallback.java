/*
 * Callback that reports the start, success with a Bitmap, or failure of one image load.
 */
package com.didi.theonebts.operation.api;

import android.graphics.Bitmap;

/**
 * 加载图片回调
 */
public interface ImageCallback {
    void onLoadStart();

    void onLoadComplete(Bitmap imageBitmap);

    void onLoadFailed();
}
