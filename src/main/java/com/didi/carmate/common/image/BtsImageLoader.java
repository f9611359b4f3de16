/*
 * Static entry point for image loading. getLoader asks ImageLoaderFactory for the loader that
 * belongs to the given context. with and getInstance only delegate to getLoader, so all three
 * behave identically.
 */
package com.didi.carmate.common.image;

import android.content.Context;

import com.didi.galrotra.common.image.ImageLoader;
import com.didi.galrotra.common.image.ImageLoaderFactory;

/**
 * 图片加载入口：取ImageLoaderFactory为该上下文给出的加载器
 */
public final class BtsImageLoader {

    private BtsImageLoader() {
    }

    public static ImageLoader getLoader(Context context) {
        return ImageLoaderFactory.getLoader(context);
    }

    /** 同getLoader */
    public static ImageLoader with(Context context) {
        return getLoader(context);
    }

    /** 同getLoader */
    public static ImageLoader getInstance(Context context) {
        return getLoader(context);
    }
}
