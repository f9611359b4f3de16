/*
 * Wraps Glide behind four load overloads bound to the context passed to a factory method. with,
 * get, from and getInstance each create a new wrapper that holds nothing but that context. Every
 * overload treats a null source or the empty string as absent: the placeholder variant shows the
 * placeholder, and the callback and listener variants report failure at once without starting
 * Glide. The overloads that take a view return silently when the view is null.
 */
package com.didi.carmate.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.galrotra.common.image.ImageLoadCallback;

/**
 * Loads a picture (a url, a file, a resource id...) into an image view through Glide. An empty
 * source shows the placeholder, when one is given.
 */
public final class ImageLoader2 {

    /**
     * Passed to Glide.with on every load, which ties each request to this context's lifecycle.
     */
    private final Context context;

    private ImageLoader2(Context context) {
        this.context = context;
    }

    public static ImageLoader2 with(Context context) {
        return new ImageLoader2(context);
    }

    public static ImageLoader2 get(Context context) {
        return with(context);
    }

    public static ImageLoader2 from(Context context) {
        return with(context);
    }

    public static ImageLoader2 getInstance(Context context) {
        return with(context);
    }

    public void load(@Nullable Object src, @Nullable ImageView view) {
        // 0 means no placeholder, so an empty source leaves the view exactly as it was.
        load(src, view, 0);
    }

    public void load(@Nullable Object src, @Nullable ImageView view, @DrawableRes int placeholder) {
        if (view == null) {
            return;
        }
        // "".equals matches only an empty String. Any other object, such as an empty file, still
        // goes to Glide.
        if (src == null || "".equals(src)) {
            if (placeholder != 0) {
                // With no placeholder, a view being reused keeps whatever picture it showed
                // before.
                view.setImageResource(placeholder);
            }
            return;
        }
        if (placeholder != 0) {
            // The placeholder doubles as the error image, so a failed load looks the same as one
            // still pending.
            Glide.with(context).load(src).placeholder(placeholder).error(placeholder).into(view);
        } else {
            Glide.with(context).load(src).into(view);
        }
    }

    public void load(@Nullable Object src, @Nullable ImageView view, @Nullable final ImageLoadCallback callback) {
        if (view == null) {
            return;
        }
        // For an empty source, onFailure fires without a prior onStart, so callbacks must not
        // assume onStart comes first.
        if (src == null || "".equals(src)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (callback != null) {
            // onStart fires before the request is queued, so it always precedes onSuccess or
            // onFailure for a real source.
            callback.onStart();
        }
        // asBitmap forces a still bitmap, so a GIF shows only its first frame.
        // BitmapImageViewTarget puts the bitmap into the view.
        Glide.with(context).load(src).asBitmap().into(new BitmapImageViewTarget(view) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                // super runs first, so the view already shows the bitmap when the callback runs.
                super.onResourceReady(resource, animation);
                if (callback != null) {
                    callback.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // super lets the target set the error drawable; none is configured on this
                // request.
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /** Loads the picture (a GIF too) into the view and tells the listener the drawable it got. */
    public void load(@Nullable Object src, @Nullable ImageView view, @Nullable final ImageLoadListener listener) {
        if (view == null) {
            return;
        }
        if (src == null || "".equals(src)) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        if (listener != null) {
            listener.onLoadStarted();
        }
        // Without asBitmap, Glide yields a GlideDrawable, which animates for GIFs. This listener
        // therefore gets onDrawableLoaded and never onBitmapLoaded.
        Glide.with(context).load(src).into(new GlideDrawableImageViewTarget(view) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                if (listener != null) {
                    listener.onDrawableLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    /** Loads the picture as a bitmap for the callback alone (no view), e.g. a dialog's header. */
    public void load(@Nullable Object src, @Nullable final ImageLoadCallback callback) {
        // There is no view here: the decoded bitmap reaches only the callback.
        if (src == null || "".equals(src)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // The no-argument SimpleTarget asks Glide for the picture at its original size.
        Glide.with(context).load(src).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                // There is no super call because SimpleTarget has no view to update.
                if (callback != null) {
                    callback.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
