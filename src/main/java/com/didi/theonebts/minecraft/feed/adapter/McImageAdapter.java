/*
 * A grid of McImg thumbnails that loads each image's small URL with Glide and reports to a
 * FeedViewCallback. Displaying an image calls onImagesUpdated with its position, the item and the
 * full list. Tapping an image calls onImagesLoaded with its position and the list. Long presses
 * return true and do nothing else.
 */
package com.didi.theonebts.minecraft.feed.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.widget.GridImageAdapter;
import com.didi.theonebts.minecraft.feed.callback.FeedViewCallback;

import java.util.List;

public class McImageAdapter extends GridImageAdapter<McImg> {

    private Context context;
    /**
     * May be null, so every notification checks it first.
     */
    private FeedViewCallback listener;

    public McImageAdapter(Context context, FeedViewCallback listener) {
        this.context = context;
        this.listener = listener;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void displayImage(Context context, final int position, final ImageView imageView, McImg item,
                                final List<McImg> items) {
        // A null item, a missing small URL or a null view skips the entry entirely: no placeholder
        // is set and no listener call is made.
        if (item != null && item.smallUrl != null && imageView != null) {
            // Loads through the context stored by the constructor rather than the one passed in,
            // showing a loading placeholder and then cross-fading to the image.
            Glide.with(this.context).load(CacheableGlideUrl.create(item.smallUrl)).placeholder(R.drawable.pic_loading)
                    .crossFade().into(imageView);
            if (listener != null) {
                listener.onImagesUpdated(position, item, items);
            }
        }
    }

    @Override
    protected boolean onImageLongClick(Context context, ImageView icon, int position, final List<McImg> items) {
        // Returns true without doing anything, so the long press is handled here.
        return true;
    }

    @Override
    protected void onImageClick(Context context, ImageView icon, int position, final List<McImg> items) {
        if (listener != null) {
            listener.onImagesLoaded(position, items);
        }
    }

    @Override
    protected ImageView createImageView(Context context) {
        return super.createImageView(context);
    }
}
