package com.didi.galrotra.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 这个接口将会抽象了图片框架的差异性。
 * <p>
 */
public interface ImageLoader {

    /**
     * 以默认参数加载图片到指定View上显示，只要View没有被强制隐藏即可显示
     *
     * @param src     图片来源
     * @param display 该View应该是 {@link ImageView} 或其子类。
     */
    public void display(Object src, View display);

    /**
     * 以指定格式加载图片到指定View上显示，只要View没有被强制隐藏即可显示
     *
     * @param src     图片来源
     * @param display 该View应该是 {@link ImageView} 或其子类。
     */
    public void display(Object src, View display, Bitmap.Config format);

    /**
     * 以默认参数加载图片到指定View上显示，只要View没有被强制隐藏即可显示
     *
     * @param src     图片来源
     * @param display 该View应该是 {@link ImageView} 或其子类。
     * @param loading 加载中图片，在图片真正显示前显示
     */
    public void display(Object src, View display, Drawable loading);

    /**
     * 以默认参数加载图片到指定View上显示，只要View没有被强制隐藏即可显示
     *
     * @param src     图片来源
     * @param display 该View应该是 {@link ImageView} 或其子类。
     * @param loading 加载中图片，在图片真正显示前显示
     */
    public void display(Object src, View display, @DrawableRes int loading);

    /**
     * 以默认参数加载图片到指定View上显示，只要View没有被强制隐藏即可显示
     *
     * @param src      图片来源
     * @param display  该View应该是 {@link ImageView} 或其子类。
     * @param callback 补充设置，包含了加载的回调。
     */
    public void display(Object src, View display, @NonNull ImageLoadCallback callback);

    /**
     * 以默认参数加载图片到指定View上显示
     *
     * @param src           图片来源
     * @param display       该View可以是任意View，但是加载的Bitmap仍以Drawable的形式设置到background上。
     * @param viewAppearing 补充设置，包含了当图片加载成功后，对图片的附加动画(为null时不使用动画)
     */
    public void display(Object src, View display, @Nullable ViewCallback viewAppearing);

    /**
     * 以指定参数加载图片到指定View上显示
     *
     * @param src           图片来源
     * @param display       该View可以是任意View，但是加载的Bitmap仍以Drawable的形式设置到background上。
     * @param loading       加载中图片，缺省为null（即不设置）
     * @param viewAppearing 补充设置，包含了当图片加载成功后，对图片的附加动画(为null时不使用动画)
     */
    public void display(Object src, View display, Drawable loading, @Nullable ViewCallback viewAppearing);

    /**
     * 以指定参数加载图片到指定View上显示，只要View没有被强制隐藏即可显示
     *
     * @param src           图片来源
     * @param display       该View可以是任意View，但是加载的Bitmap仍以Drawable的形式设置到background上。
     * @param loading       加载中图片，缺省为null（即不设置）
     * @param viewAppearing 补充设置，包含了当图片加载成功后，对图片的附加动画(为null时不使用动画)
     */
    public void display(Object src, View display, @DrawableRes int loading, @Nullable ViewCallback viewAppearing);


    /**
     * 加载图片，只要View没有被强制隐藏即可显示
     *
     * @param src           图片来源
     * @param display       该View可以是任意View，但是加载的Bitmap仍以Drawable的形式设置到background上。
     * @param callback      补充设置，包含了加载的回调。
     * @param viewAppearing 补充设置，包含了当图片加载成功后，对图片的附加动画(为null时不使用动画)
     */
    public void display(Object src, View display, @NonNull ImageLoadCallback callback, @Nullable ViewCallback viewAppearing);

    /**
     * 调用该方法执行异步图片加载工作，无关View，只是单纯的下载单张图片，通过回调取得Bitmap。
     * 在执行该方法后，仍可以通过返回的 token 去cancel该次加载任务。
     */
    public Object load(String src, @Nullable ImageLoadCallback callback);

    /**
     * Same as load(src, callback), but decodes in the given config. In GlideImageLoader only
     * RGB_565 changes the format; any other value, including null, prefers ARGB_8888.
     */
    public Object load(String src, @Nullable ImageLoadCallback callback, Bitmap.Config format);

    /**
     * Requests a bitmap sized to reqWidth by reqHeight. GlideImageLoader falls back to the
     * original size when either value is zero or less.
     */
    public Object load(String src, @IntRange(from = 1) int reqWidth, @IntRange(from = 1) int reqHeight, @Nullable ImageLoadCallback callback);

    /**
     * The token is a value returned by load(), or an ImageView used with display().
     * GlideImageLoader ignores any other object. NoOpImageLoader returns null from load(), and
     * that does not meet the NonNull rule here.
     */
    public void clear(@NonNull Object token);

    // 以下为另一套调用名，与上面的方法相同。

    /** Same as display(src, display). */
    default void load(Object src, View display) {
        display(src, display);
    }

    /** Same as display(src, display, loading). */
    default void load(Object src, View display, @DrawableRes int loading) {
        display(src, display, loading);
    }

    /** Same as display(src, display, loading). */
    default void load(Object src, View display, Drawable loading) {
        display(src, display, loading);
    }

    /** Same as display(src, display, format). */
    default void load(Object src, View display, Bitmap.Config format) {
        display(src, display, format);
    }

    /** Same as display(src, display, callback). */
    default void load(Object src, View display, @NonNull ImageLoadCallback callback) {
        display(src, display, callback);
    }

    /** Same as display(src, display). */
    default void loadImage(Object src, View display) {
        display(src, display);
    }

    /** Same as display(src, display, callback). */
    default void loadImage(Object src, View display, @NonNull ImageLoadCallback callback) {
        display(src, display, callback);
    }

    /** Same as load(src, callback). */
    default Object loadImage(String src, @Nullable ImageLoadCallback callback) {
        return load(src, callback);
    }

    /** Same as load(src, reqWidth, reqHeight, callback). */
    default Object loadBitmap(String src, int reqWidth, int reqHeight, @Nullable ImageLoadCallback callback) {
        return load(src, reqWidth, reqHeight, callback);
    }

    /** Same as load(src, callback, format). */
    default Object loadBitmap(String src, @Nullable ImageLoadCallback callback, Bitmap.Config format) {
        return load(src, callback, format);
    }

    /** Same as display(src, display). */
    default void displayImage(Object src, View display) {
        display(src, display);
    }

    /** The loader for the context (ImageLoaderFactory.getLoader). */
    static ImageLoader with(Context context) {
        return ImageLoaderFactory.getLoader(context);
    }

    /** Shows the drawable resource in the view: the same as display(resId, display). */
    default void loadResource(@DrawableRes int resId, View display) {
        display(resId, display);
    }

    /** Same as clear(token). */
    default void cancel(@NonNull Object token) {
        clear(token);
    }
}
