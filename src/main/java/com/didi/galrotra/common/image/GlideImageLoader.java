/*
 * Implements ImageLoader on Glide 3. Each instance is bound to one Context through Glide.with and
 * is built and cached by ImageLoaderFactory. Every display overload turns a null source into an
 * empty string and skips views that are GONE. It then builds a request in buildRequest from the
 * source's type and picks a target. An ImageView gets Glide's own target, or
 * CallbackImageViewTarget when a callback is given. Any other View goes through ViewTargetImpl,
 * which shows the bitmap as the view's background. The load overloads use no view: a BitmapTarget
 * hands the bitmap to the callback and is returned as a token that clear accepts.
 */
package com.didi.galrotra.common.image;

import static com.didi.galrotra.common.image.ImageLoaderFactory.emptyCallback;
import static com.didi.galrotra.common.image.ImageLoaderFactory.isVisible;
import static com.didi.galrotra.common.image.ImageLoaderFactory.nullToEmpty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;

import java.io.File;

/**
 * Glide implement
 */
final class GlideImageLoader implements ImageLoader {

    /**
     * The context this loader was created for. ImageLoaderFactory keys its cache on this context's
     * hashCode.
     */
    private Context context;
    /**
     * Created by Glide.with(context), so requests made here follow that context's lifecycle in
     * Glide.
     */
    private RequestManager requestManager;

    GlideImageLoader(Context context) {
        LogUtils2.debug("ImageLoader", "Hit Glide.");
        this.context = context;
        requestManager = Glide.with(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Uses no placeholder and no callback. The whole request sits in a try block, so an
     * unsupported source type ends with nothing shown and no error for the caller.
     */
    @Override
    public void display(Object src, View display) {
        src = nullToEmpty(src);
        if (!isVisible(display)) {
            return;
        }
        try {

            if (display instanceof ImageView) {
                buildRequest(src).into((ImageView) display);
            } else {
                buildRequest(src).into(new ViewTargetImpl(display, null));
            }
        } catch (Exception e) {
            // 加载异常时忽略
        }
    }


    /**
     * Only Bitmap.Config.RGB_565 selects PREFER_RGB_565; any other config, including null, falls
     * back to ARGB_8888. The target is always a ViewTargetImpl, so even an ImageView gets the
     * image as its background, not as its content.
     */
    @Override
    public void display(Object src, View display, Bitmap.Config format) {
        src = nullToEmpty(src);
        if (!isVisible(display)) {
            return;
        }
        DecodeFormat decodeFormat = DecodeFormat.PREFER_ARGB_8888;
        if (format == Bitmap.Config.RGB_565) {
            decodeFormat = DecodeFormat.PREFER_RGB_565;
        }
        try {

            // gif来源不是BitmapTypeRequest，转换失败时忽略
            BitmapTypeRequest builder = (BitmapTypeRequest) buildRequest(src);
            builder.format(decodeFormat).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontTransform()
                    .into(new ViewTargetImpl(display, null));
        } catch (Exception e) {
            // 加载异常时忽略
        }
    }


    /**
     * There is no try block here, so an unsupported source type throws IllegalArgumentException
     * from buildRequest to the caller. The placeholder drawable appears while the request is
     * pending.
     */
    @Override
    public void display(Object src, View display, Drawable loading) {
        src = nullToEmpty(src);
        if (!isVisible(display)) {
            return;
        }
        if (display instanceof ImageView) {
            buildRequest(src).placeholder(loading).into((ImageView) display);
        } else {
            buildRequest(src).placeholder(loading).into(new ViewTargetImpl(display, null));
        }
    }

    /**
     * Same as the Drawable overload, but the placeholder is a resource id. Unsupported source
     * types also throw to the caller.
     */
    @Override
    public void display(Object src, View display, @DrawableRes int loading) {
        src = nullToEmpty(src);
        if (!isVisible(display)) {
            return;
        }
        if (display instanceof ImageView) {
            buildRequest(src).placeholder(loading).into((ImageView) display);
        } else {
            buildRequest(src).placeholder(loading).into(new ViewTargetImpl(display, null));
        }
    }

    /**
     * A null callback is replaced by emptyCallback inside both target classes. The callback's
     * onStart, onSuccess and onFailure then follow Glide's target events.
     */
    @Override
    public void display(Object src, View display, @NonNull ImageLoadCallback callback) {
        src = nullToEmpty(src);
        if (!isVisible(display)) {
            return;
        }
        if (display instanceof ImageView) {
            buildRequest(src).into(new CallbackImageViewTarget((ImageView) display, callback));
        } else {
            buildRequest(src).into(new ViewTargetImpl(display, callback));
        }
    }

    /**
     * With no callback, a non-ImageView target gets an empty one. The animation choice is made in
     * the three-argument buildRequest.
     */
    @Override
    public void display(Object src, View display, @Nullable ViewCallback viewAppearing) {
        src = nullToEmpty(src);
        if (!isVisible(display)) {
            return;
        }

        GenericRequestBuilder builder = buildRequest(src, display, viewAppearing);
        if (display instanceof ImageView) {
            builder.into((ImageView) display);
        } else {
            builder.into(new ViewTargetImpl(display, null));
        }
    }

    @Override
    public void display(Object src, View display, Drawable loading, @Nullable ViewCallback viewAppearing) {
        src = nullToEmpty(src);
        if (!isVisible(display)) {
            return;
        }

        // The placeholder is set on the builder after the animation choice. Because the request
        // has not started until into runs, the order does not matter.
        GenericRequestBuilder builder = buildRequest(src, display, viewAppearing);
        builder.placeholder(loading);

        if (display instanceof ImageView) {
            builder.into((ImageView) display);
        } else {
            builder.into(new ViewTargetImpl(display, null));
        }
    }

    @Override
    public void display(Object src, View display, @DrawableRes int loading, @Nullable ViewCallback viewAppearing) {
        src = nullToEmpty(src);
        if (!isVisible(display)) {
            return;
        }

        GenericRequestBuilder builder = buildRequest(src, display, viewAppearing);
        builder.placeholder(loading);

        if (display instanceof ImageView) {
            builder.into((ImageView) display);
        } else {
            builder.into(new ViewTargetImpl(display, null));
        }
    }

    /**
     * Builds the same dontAnimate or animate choice as the three-argument buildRequest, but
     * inline, then reports progress through the callback targets.
     */
    @Override
    public void display(Object src, View display, @NonNull ImageLoadCallback callback, @Nullable ViewCallback viewAppearing) {
        src = nullToEmpty(src);
        if (!isVisible(display)) {
            return;
        }

        GenericRequestBuilder builder;
        if (viewAppearing == null) {
            builder = buildRequest(src).dontAnimate();
        } else {
            builder = buildRequest(src).animate(new ViewAnimatorAdapter(viewAppearing));
        }
        if (display instanceof ImageView) {
            builder.into(new CallbackImageViewTarget((ImageView) display, callback));
        } else {
            builder.into(new ViewTargetImpl(display, callback));
        }
    }

    /**
     * Decodes the string source as a bitmap at its original size. The returned BitmapTarget is the
     * token to pass to clear or cancel to stop the request.
     */
    @Override
    public Object load(String src, @Nullable ImageLoadCallback callback) {
        BitmapTarget target = new BitmapTarget(callback);
        requestManager.load(src).asBitmap().into(target);
        return target;
    }

    /**
     * Uses the same config mapping as the format display overload: RGB_565 gives PREFER_RGB_565,
     * and anything else gives ARGB_8888. Source-only disk caching is used and no transformation is
     * applied.
     */
    @Override
    public Object load(String src, @Nullable ImageLoadCallback callback, Bitmap.Config format) {
        DecodeFormat decodeFormat = DecodeFormat.PREFER_ARGB_8888;
        if (format == Bitmap.Config.RGB_565) {
            decodeFormat = DecodeFormat.PREFER_RGB_565;
        }
        BitmapTarget target = new BitmapTarget(callback);
        requestManager.load(src).asBitmap().format(decodeFormat).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontTransform().into(target);


        return target;
    }

    @Override
    public Object load(String src, @IntRange(from = 1) int reqWidth, @IntRange(from = 1) int reqHeight, @Nullable ImageLoadCallback callback) {
        BitmapTarget target;
        // Both sizes must be positive to be used; for example, a width of 0 and a height of 200
        // falls back to the original size.
        if (reqWidth > 0 && reqHeight > 0) {
            target = new BitmapTarget(reqWidth, reqHeight, callback);
        } else {
            target = new BitmapTarget(callback);
        }
        requestManager.load(src).asBitmap().into(target);
        return target;
    }

    /**
     * Accepts the ImageView passed to display or the token returned by load. Any other object is
     * ignored.
     */
    @Override
    public void clear(@NonNull Object token) {
        if (token instanceof ImageView) {
            Glide.clear((ImageView) token);
        } else if (token instanceof Target) {
            Glide.clear((Target) token);
        }
    }

    /**
     * Both branches build the same request. The only difference the result carries is whether the
     * ViewCallback is wrapped as a Glide animation or animation is turned off.
     */
    private GenericRequestBuilder buildRequest(Object src, View display, @Nullable ViewCallback viewAppearing) {
        GenericRequestBuilder builder;
        if (display instanceof ImageView) {
            builder = buildRequest(src);
        } else {
            builder = buildRequest(src);
        }

        if (viewAppearing == null) {
            builder = builder.dontAnimate();
        } else {
            builder = builder.animate(new ViewAnimatorAdapter(viewAppearing));
        }
        return builder;
    }

    /**
     * Integer sources are taken as drawable resource ids, and Uri and File sources are loaded
     * directly. A String is loaded as a gif only when the whole string ends with ".gif"
     * (case-sensitive), so "a.gif?w=1" or "A.GIF" load as bitmaps. The empty string from
     * nullToEmpty loads as a bitmap. Any other type throws IllegalArgumentException.
     */
    private GenericRequestBuilder buildRequest(Object src) {
        GenericRequestBuilder builder;
        if (src instanceof Integer) {
            builder = requestManager.load((Integer) src).asBitmap();
        } else if (src instanceof Uri) {
            builder = requestManager.load((Uri) src).asBitmap();
        } else if (src instanceof String) {
            String url = (String) src;
            if (TextUtils.isEmpty(url) || !url.endsWith(".gif")) {
                builder = requestManager.load(url).asBitmap();
            } else {
                builder = requestManager.load(url).asGif();
            }
        } else if (src instanceof File) {
            builder = requestManager.load((File) src).asBitmap();
        } else {
            throw new IllegalArgumentException("This source type is not accepted. {src = " + src + "}");
        }
        return builder;
    }

    /**
     * Lets BitmapImageViewTarget draw the placeholder, error and bitmap first, then calls the
     * callback. onSuccess therefore runs after the image is already set on the view.
     */
    private class CallbackImageViewTarget extends BitmapImageViewTarget {
        private final ImageLoadCallback callback;

        private CallbackImageViewTarget(ImageView view, ImageLoadCallback callback) {
            super(view);
            this.callback = callback != null ? callback : emptyCallback();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            callback.onStart();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            callback.onFailure();
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            showBitmap(resource, glideAnimation);
        }

        public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
            super.onResourceReady(bitmap, anim);
            callback.onSuccess(bitmap);
        }
    }

    /**
     * 将加载的Bitmap以Drawable的形式设置到任意View的background上。
     */
    private static class ViewTargetImpl extends ViewTarget<View, Bitmap> {

        /**
         * Never null: a null argument becomes emptyCallback.
         */
        ImageLoadCallback callback;

        ViewTargetImpl(View view, ImageLoadCallback callback) {
            super(view);
            this.callback = callback != null ? callback : emptyCallback();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * A plain View has no content to hold a placeholder, so any placeholder given is shown as
         * the background until the bitmap arrives.
         */
        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            if (placeholder != null) {
                ViewUtils2.setViewBackground(view, placeholder);
            }
            callback.onStart();
        }

        /**
         * The error drawable is not applied to the view, so after a failure the view keeps
         * whatever background it had, such as the placeholder.
         */
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            callback.onFailure();
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            showBitmap(resource, glideAnimation);
        }

        /**
         * Wraps the bitmap with the view's resources so density is taken into account, then
         * replaces the background at once; the anim argument is not applied.
         */
        public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
            Bitmap imgBitmap = bitmap;

            BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getResources(), imgBitmap);
            ViewUtils2.setViewBackground(view, bitmapDrawable);
            callback.onSuccess(bitmap);
        }
    }

    /**
     * Target with no view. It only forwards load events to the callback, and the load methods
     * return it as the token for clear.
     */
    private static class BitmapTarget extends SimpleTarget<Bitmap> {
        private final ImageLoadCallback callback;

        private BitmapTarget(ImageLoadCallback callback) {
            this(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, callback);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }


        /**
         * Width and height set the size Glide decodes to. The one-argument constructor passes
         * Target.SIZE_ORIGINAL for both.
         */
        private BitmapTarget(int reqWidth, int reqHeight, ImageLoadCallback callback) {
            super(reqWidth, reqHeight);
            this.callback = callback != null ? callback : ImageLoaderFactory.emptyCallback();
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            callback.onStart();
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            showBitmap(resource, glideAnimation);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            callback.onFailure();
        }

        /**
         * The bitmap goes only to the callback; nothing is drawn.
         */
        public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
            callback.onSuccess(bitmap);
        }
    }

    /**
     * 将ViewCallback适配为Glide的ViewPropertyAnimation.Animator。
     */
    private static class ViewAnimatorAdapter implements ViewPropertyAnimation.Animator {

        /**
         * Only created with a non-null ViewCallback, because every caller checks viewAppearing for
         * null before wrapping it.
         */
        final ViewCallback callback;

        ViewAnimatorAdapter(ViewCallback callback) {
            this.callback = callback;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Glide calls this with the target's view when the image is ready and the request was
         * built with animate. The whole animation is left to the ViewCallback.
         */
        @Override
        public void animate(View view) {
            callback.apply(view);
        }
    }

}
