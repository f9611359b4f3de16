package com.didi.didipay.pay.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the cashier's icons (card and coupon logos) with Glide.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(ImageView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext().getApplicationContext()).load(url).into(view);
    }
}
