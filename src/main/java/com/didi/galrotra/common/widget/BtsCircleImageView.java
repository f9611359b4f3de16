/*
 * Shows an image cropped to fill the view and masked by a circle drawable, with an optional border
 * drawable. Images load from a URL through the shared image loader, which shows a placeholder
 * resource until the image arrives.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.didi.carmate.common.widget.BezelImageView;
import com.didi.galrotra.common.R;
import com.didi.hotpatch.Hack;

public class BtsCircleImageView extends BezelImageView {
    public BtsCircleImageView(Context context) {
        this(context, null);
        // Hotpatch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public BtsCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor reaches this one, so each instance gets the crop scale type and circle
        // mask.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setMaskDrawable(getResources().getDrawable(R.drawable.bts_default_circle_mask));
    }

    public void setBorder(@NonNull Drawable border) {
        setBorderDrawable(border);
    }

    /**
     * Loads url into this view, showing the placeholder resource until it arrives.
     */
    public void loadImage(String url, int placeholder) {
        // Passes this view as the target, so the loader sets the placeholder and then the loaded
        // image on it.
        com.didi.galrotra.common.image.ImageLoaderFactory.getLoader(getContext()).display(url, this, placeholder);
    }
}
