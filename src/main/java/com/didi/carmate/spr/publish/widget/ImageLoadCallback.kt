/*
 * Image load listener that acts only when a drawable arrives: an animated GIF result is held to a
 * single loop, while start, bitmap and failure events are ignored.
 */
package com.didi.carmate.spr.publish.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.didi.carmate.common.image.ImageLoadListener

internal class ImageLoadCallback : ImageLoadListener {

    override fun onLoadStarted() {
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
    }

    override fun onDrawableLoaded(drawable: Drawable?) {
        // play the GIF only once
        if (drawable is GifDrawable) {
            drawable.setLoopCount(1)
        }
    }

    override fun onLoadFailed() {
    }

}
