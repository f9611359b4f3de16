/*
 * An ImageView that displays a URL through the shared image loader. The loader is created lazily
 * on first use. A request is skipped while the hosting Activity is finishing, or when the URL
 * equals the last one requested. reset forgets that URL, so the same address loads again later.
 */
package com.didi.galrotra.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.didi.galrotra.common.image.ImageLoader;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.hotpatch.Hack;

public class BtsNetworkImageView extends ImageView {
    /**
     * imageUrl holds the last requested URL, with null mapped to an empty string; it is used only
     * to skip repeat requests.
     */
    private String imageUrl;
    private ImageLoader imageLoader;

    public BtsNetworkImageView(final Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BtsNetworkImageView(Context context, AttributeSet attrs
            , int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void ensureLoader() {
        if (imageLoader == null) {
            imageLoader = ImageLoaderFactory.getLoader(getContext());
        }
    }

    public void setImageUrl(@Nullable String url, @DrawableRes int defaultImageResId) {
        // The finishing check applies only when the context is an Activity itself. Any other
        // context always proceeds.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // Mapping null to an empty string keeps equals safe. Two null calls in a row therefore
        // count as the same URL, and the second is skipped.
        if (url == null) {
            url = "";
        }
        ensureLoader();
        // Example: setImageUrl("a", -1) twice starts only one display. After reset, imageUrl is
        // null, so "a" no longer matches and loads again.
        if (!url.equals(imageUrl)) {
            imageUrl = url;
            // -1 means no placeholder resource, so the loader's two-argument display is used.
            if (defaultImageResId == -1) {
                imageLoader.display(url, this);
            } else {
                imageLoader.display(url, this, defaultImageResId);
            }
        }
    }

    /**
     * The same as setImageUrl: the carpool pages call it by this name.
     */
    public void loadImage(@Nullable String url, @DrawableRes int defaultImageResId) {
        setImageUrl(url, defaultImageResId);
    }

    /**
     * Forgets the last URL and clears the image, so a local drawable can be set and a later
     * setImageUrl loads again.
     */
    public void reset() {
        // Clearing the drawable removes the old image immediately, whether or not a new URL
        // follows.
        imageUrl = null;
        setImageDrawable(null);
    }
}
