/*
 * Shows a network-error layout whose icon plays an animated image loaded through Glide. Because it
 * extends BtsGoldenSlicer, the inflated layout must have a single root child, which the slicer
 * then places by its gravity and vertical bias.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.didi.carmate.widget.WidgetRes;

public class BtsNetErrorView extends BtsGoldenSlicer {

    public BtsNetErrorView(Context context) {
        this(context, null);
    }

    public BtsNetErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsNetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), WidgetRes.Layout.bts_widget_net_error_view, this);
        ImageView imageView = (ImageView) findViewById(WidgetRes.Id.icon_img);
        showImage(imageView, WidgetRes.DrawableRes.bts_net_no_connection_gif, true);
    }

    private void showImage(ImageView view, int id, boolean showGif) {
        if (showGif) {
            // Glide's drawable target lets an animated GIF resource play in the ImageView, while
            // the static branch only sets the resource.
            GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(view);
            Glide.with(getContext()).load(id).into(target);
        } else {
            view.setImageResource(id);
        }
    }
}
