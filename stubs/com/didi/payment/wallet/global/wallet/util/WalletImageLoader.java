/*
 * Stand-in for the global wallet's image loader: Glide, with the corners rounded by the radius (dp)
 * given.
 */
package com.didi.payment.wallet.global.wallet.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.sdk.payment.widget.RoundCornerTransformation;

public final class WalletImageLoader {

    private WalletImageLoader() {
    }

    public static void loadImage(ImageView view, String url, int radiusDp) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext().getApplicationContext()).load(url)
                .transform(new RoundCornerTransformation(view.getContext().getApplicationContext(), radiusDp))
                .into(view);
    }
}
