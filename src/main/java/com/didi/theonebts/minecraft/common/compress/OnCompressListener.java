/*
 * Callbacks made by ImageCompressor.start(): onStart before any work, then onSuccess or onError.
 */
package com.didi.theonebts.minecraft.common.compress;

import java.io.File;

/**
 * 图片压缩回调，均在主线程。
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable throwable);
}
