/*
 * ImageView that loads a URL through Glide and will not draw a bitmap that has already been
 * recycled, reporting the case instead. setSource builds the tags used for logging and reports.
 * setFragment can tie loading to a fragment's activity, and loadUrl stores the URL and starts the
 * request. GIFs load straight into the view, while static images go to one reusable target that
 * shows the bitmap only if it is still usable. onDraw checks the current drawable before every
 * draw.
 */
package com.didi.theonebts.business.main.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.LogUtils2;

public class BtsNonRecycleImageView extends ImageView {

    private static final String ON_DRAW_SUFFIX = "_OnDraw";
    private static final String GLIDE_MODULE_SUFFIX = "_GlideModule";

    public BtsNonRecycleImageView(Context context) {
        super(context);
    }

    public BtsNonRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsNonRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String glideTag;
    private String drawTag;
    private String url;
    private Fragment fragment;

    /**
     * Both tags come from the same source name: one for the Glide path and one for draw-time
     * reports.
     */
    public void setSource(String source) {
        glideTag = source + GLIDE_MODULE_SUFFIX;
        drawTag = source + ON_DRAW_SUFFIX;
    }

    /**
     * A null fragment is ignored, so only clearImage removes a fragment set earlier.
     */
    public void setFragment(Fragment fragment) {
        if (fragment != null) {
            this.fragment = fragment;
        }
    }

    /**
     * A null or empty URL is ignored, leaving the current image and stored URL unchanged. The
     * stored URL is later sent with draw-time reports.
     */
    public void loadUrl(@Nullable String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        loadImage();
    }

    private void loadImage() {
        Context context = getContext();
        // Skips loading when the view's Activity is finishing; other context types are not
        // checked.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                LogUtils2.info(glideTag, "cannot loadImg because nullFragment context already finished!");
                return;
            }
        }
        LogUtils2.info(glideTag, "loadImg url=" + url);

        try {
            RequestManager requestManager;
            // With a fragment, the request manager is tied to the fragment's activity; otherwise
            // it is tied to the view's context.
            if (fragment != null) {
                requestManager = Glide.with(fragment.getActivity());
            } else {
                requestManager = Glide.with(context);
            }

            // GIFs cache their source data on disk and cross-fade in when ready.
            if (ImageLoaderFactory.isGifUrl(url)) {
                requestManager
                        .load(url)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .into(this);
            } else {
                // Static images use a decoder built on Glide's shared bitmap pool. It downsamples
                // with AT_LEAST, so the decoded image is at least as large as requested, and it
                // prefers ARGB_8888. The result goes to bitmapTarget rather than straight into the
                // view.
                BitmapPool bitmapPool = Glide.get(getContext()).getBitmapPool();
                StreamBitmapDecoder streamBitmapDecoder = new StreamBitmapDecoder(Downsampler.AT_LEAST, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

                requestManager
                        .load(url)
                        .asBitmap()
                        .imageDecoder(streamBitmapDecoder)
                        .into(bitmapTarget);
            }
        } catch (Exception e) {
            // Failures while building or starting the request are only logged, and the view keeps
            // its current image.
            LogUtils2.error(glideTag, "loadImgError-->>info:" + e.getMessage());
        }


    }

    /**
     * Dropping the fragment makes the next load fall back to the view's context.
     */
    public void clearImage() {
        setImageBitmap(null);
        fragment = null;
    }

    /**
     * One target is shared by every bitmap load of this view. A recycled bitmap is reported and
     * not shown, a null bitmap is ignored, and the lifecycle callbacks only log.
     */
    private SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            showBitmap(resource, glideAnimation);
        }

        public void showBitmap(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            LogUtils2.info(glideTag, "onResourceReady: ");
            if (bitmap != null && bitmap.isRecycled()) {
                OmegaTracker.createEventBuilder(glideTag).add("msg", "onResourceReady bitMap is Recycled !!!!!").report();
                LogUtils2.info(glideTag, "onResourceReady bitMap is Recycled !!!!!");
            } else if (bitmap != null && !bitmap.isRecycled()) {
                setImageBitmap(bitmap);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogUtils2.info(glideTag, "glide module onDestroy: ");
        }

        @Override
        public void onStop() {
            super.onStop();
            LogUtils2.info(glideTag, "glide module onStop: ");
        }

        @Override
        public void onStart() {
            super.onStart();
            LogUtils2.info(glideTag, "glide module onStart: ");
        }
    };

    /**
     * Plain bitmap drawables and Glide bitmap drawables are each checked for a recycled bitmap. A
     * GIF is checked only when the prevent_gif switch is on, by looking at the frame its decoder's
     * getNextFrame returns. Any other drawable, including null, counts as not recycled.
     */
    public boolean isBitmapRecycled(Drawable drawable) {
        boolean isRecycled = false;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null && bitmapDrawable.getBitmap().isRecycled()) {
                isRecycled = true;
            }
        } else if (drawable instanceof GlideBitmapDrawable) {
            GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null && bitmapDrawable.getBitmap().isRecycled()) {
                isRecycled = true;
            }
        } else if (drawable instanceof GifDrawable) {

            if (BtsDynamicConfig.getInstance().getValue("bts_drawable_test", "prevent_gif", false)) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                GifDecoder decoder = gifDrawable.getDecoder();

                Bitmap bitMap = decoder == null ? null : decoder.getNextFrame();
                if (bitMap != null && bitMap.isRecycled()) {
                    isRecycled = true;
                }
            }
        }
        return isRecycled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping super.onDraw avoids drawing a recycled bitmap, which Canvas rejects with an
        // exception. The report carries the URL of the last load.
        if (isBitmapRecycled(getDrawable())) {
            OmegaTracker.createEventBuilder(drawTag).add("img_msg", "onDraw bitMap is Recycled !!!!!").add("img_url", url).report();
            LogUtils2.info(glideTag, "onDraw bitMap is Recycled !!!!!");
        } else {
            super.onDraw(canvas);
        }
    }
}
