package com.didi.galrotra.common.image;

import android.graphics.Bitmap;

/**
 * 图片加载回调，仅单一图片加载时使用
 */
public interface ImageLoadCallback {

    // 图片开始加载
    public void onStart();

    // 图片加载成功
    public void onSuccess(Bitmap bitmap);

    // 图片加载失败
    public void onFailure();
}
