/*
 * Hands out ImageLoader instances per Context. getLoader returns the shared no-op loader for a
 * null context or a finishing or destroyed Activity. Otherwise it reuses a GlideImageLoader cached
 * under the context's hashCode, building a new one when the weak reference was cleared. The
 * package helpers nullToEmpty, isVisible and emptyCallback supply GlideImageLoader's common
 * checks.
 */
package com.didi.galrotra.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;

import java.lang.ref.WeakReference;

public final class ImageLoaderFactory {

    private static NoOpImageLoader noOpLoader = new NoOpImageLoader();

    /**
     * Maps context hashCodes to loaders. Weak references let an unused loader be
     * garbage-collected; the key stays and is refilled on the next call.
     */
    private static SparseArrayCompat<WeakReference<ImageLoader>> loaderCache = new SparseArrayCompat<>();

    public ImageLoaderFactory() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 按Context缓存加载器；上下文不可用时返回空实现。
     */
    public static ImageLoader getLoader(Context context) {
        // 如果是Activity的话，尽量谨慎去处理
        if (context == null || context instanceof Activity && !isActivityAlive((Activity) context)) {
            return noOpLoader;
        }

        // The key is only a hashCode, so two contexts with equal hash codes would share one cached
        // loader.
        int activityKey = context.hashCode();
        // null代表是被垃圾回收了，key还在的。
        WeakReference<ImageLoader> ref = loaderCache.get(activityKey);
        ImageLoader loader = null;
        if (ref != null) {
            loader = ref.get();
        }
        if (loader == null) {
            try {
                loader = new GlideImageLoader(context);
                loaderCache.put(activityKey, new WeakReference<>(loader));
            } catch (Exception e) {
                LogUtils2.error(e);
                loader = noOpLoader;
            }
        }
        return loader;
    }

    private static boolean isActivityAlive(Activity context) {
        // Activity.isDestroyed exists only from JELLY_BEAN_MR1, so older devices check isFinishing
        // alone.
        return context != null && !context.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !context.isDestroyed());
    }

    /**
     * Only GONE counts as hidden; an INVISIBLE view still loads.
     */
    static boolean isVisible(View view) {
        return view != null && view.getVisibility() != View.GONE;
    }

    static Object nullToEmpty(Object src) {
        return src != null ? src : "";
    }

    static ImageLoadCallback emptyCallback() {
        return new ImageLoadCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {

            }

            @Override
            public void onFailure() {

            }
        };
    }

    /**
     * Tests only the parsed URI path, so a query string does not hide the ".gif" ending, unlike
     * the raw-string test in GlideImageLoader.buildRequest.
     */
    public static boolean isGifUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    final String path = uri.getPath();
                    if (path.endsWith(".gif")) {
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
