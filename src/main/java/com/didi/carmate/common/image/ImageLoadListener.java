package com.didi.carmate.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

/**
 * Hears how a picture load goes: it starts, a bitmap or a drawable (e.g. a GIF) arrives, or it fails.
 */
public interface ImageLoadListener {

    void onLoadStarted();

    void onBitmapLoaded(@Nullable Bitmap bitmap);

    void onDrawableLoaded(@Nullable Drawable drawable);

    void onLoadFailed();
}
