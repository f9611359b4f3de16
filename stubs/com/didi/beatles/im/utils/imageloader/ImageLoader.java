/*
 * Stand-in for the IM SDK's image loader (com.didi.beatles.im.utils.imageloader.ImageLoader): nothing is
 * downloaded; a load leaves the view as it is (its placeholder or background shows).
 */
package com.didi.beatles.im.utils.imageloader;

import android.widget.ImageView;

public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader get() {
        return INSTANCE;
    }

    public void load(String url, ImageView view) {
        // Nothing is downloaded in this build.
    }
}
