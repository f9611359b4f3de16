/*
 * Adapts ImageLoadCallback so that subclasses implement onFailed, and every onFailure call is
 * forwarded to it.
 */
package com.didi.carmate.common.image;

import com.didi.galrotra.common.image.ImageLoadCallback;

/**
 * 单张图片加载回调, 失败时回调onFailed
 */
public abstract class BtsImageCallback implements ImageLoadCallback {

    public abstract void onFailed();

    @Override
    public void onFailure() {
        onFailed();
    }
}
