/*
 * Provides the ImageLoader that ImageLoaderFactory returns when no usable context exists or the
 * Glide loader cannot be built. Every method ignores its arguments. No image is shown and no
 * callback method is ever called, so callers waiting on onSuccess or onFailure get nothing.
 */
package com.didi.galrotra.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.didi.hotpatch.Hack;

final class NoOpImageLoader implements ImageLoader {

    NoOpImageLoader() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void display(Object src, View display) {

    }

    @Override
    public void display(Object src, View display, Bitmap.Config format) {

    }

    @Override
    public void display(Object src, View display, Drawable loading) {

    }

    @Override
    public void display(Object src, View display, @DrawableRes int loading) {

    }

    @Override
    public void display(Object src, View display, @NonNull ImageLoadCallback callback) {

    }

    @Override
    public void display(Object src, View display, @Nullable ViewCallback viewAppearing) {

    }

    @Override
    public void display(Object src, View display, Drawable loading, @Nullable ViewCallback viewAppearing) {

    }

    @Override
    public void display(Object src, View display, @DrawableRes int loading, @Nullable ViewCallback viewAppearing) {

    }

    @Override
    public void display(Object src, View display, @NonNull ImageLoadCallback callback, @Nullable ViewCallback viewAppearing) {

    }


    /**
     * Returns a null token in place of a target. Callers that later cancel should check for null
     * before calling clear, whose parameter is marked NonNull.
     */
    @Override
    public Object load(String src, @Nullable ImageLoadCallback callback) {
        return null;
    }

    @Override
    public Object load(String src, @Nullable ImageLoadCallback callback, Bitmap.Config format) {
        return null;
    }

    @Override
    public Object load(String src, @IntRange(from = 1) int reqWidth, @IntRange(from = 1) int reqHeight, @Nullable ImageLoadCallback callback) {
        return null;
    }

    /**
     * Does nothing, because this loader never starts a request.
     */
    @Override
    public void clear(@NonNull Object token) {

    }
}
