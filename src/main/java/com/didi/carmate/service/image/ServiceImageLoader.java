/*
 * Loads a remote image into an ImageView through the shared loader and drives the view's size from
 * the load callbacks. onStart shows the placeholder resource at placeholder size. onSuccess
 * switches the layout to the success size. onFailure restores the placeholder image and keeps
 * whatever size is current.
 */
package com.didi.carmate.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;

public class ServiceImageLoader {

    public static void load(Context context, String url, final ImageView imageView, final int successWidth, final int successHeight,
                     final int placeholderWidth, final int placeholderHeight, final int placeholderRes) {
        // Each callback calls getLayoutParams() and writes to the result, so the view must already
        // carry layout params (normally by sitting in a layout) or these callbacks throw.
        ImageLoaderFactory.getLoader(context).load(url, imageView, new ImageLoadCallback() {
            @Override
            public void onStart() {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = placeholderWidth;
                layoutParams.height = placeholderHeight;
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(placeholderRes);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = successWidth;
                layoutParams.height = successHeight;
                imageView.setLayoutParams(layoutParams);
            }

            @Override
            public void onFailure() {
                imageView.setImageResource(placeholderRes);
            }
        });
    }

}
