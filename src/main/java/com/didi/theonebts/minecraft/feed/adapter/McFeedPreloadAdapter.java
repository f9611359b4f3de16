/*
 * A feed list adapter that also serves Glide's ListPreloader. For each position it offers the item
 * only when it has a cover image URL, builds the Glide request for that URL and gives a fixed
 * preload size. The load-more base gets McFeedNoMore as its footer item and McFeedLoadingMore as
 * its loading item.
 */
package com.didi.theonebts.minecraft.feed.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.LoadMoreAdapter;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.model.McFeedLoadingMore;
import com.didi.theonebts.minecraft.feed.model.McFeedNoMore;

import java.util.Collections;
import java.util.List;

public class McFeedPreloadAdapter extends LoadMoreAdapter<McFeedInfo> implements ListPreloader.PreloadModelProvider<McFeedInfo>, ListPreloader.PreloadSizeProvider<McFeedInfo> {
    public McFeedPreloadAdapter(Context context, List items) {
        super(context, items);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public List<McFeedInfo> getPreloadItems(int position) {
        McFeedInfo feedInfo = (McFeedInfo) items.get(position);
        // An item with a null or empty cover URL yields an empty list, so nothing is preloaded for
        // that position.
        if (TextUtils.isEmpty(feedInfo.getCoverImageUrl())) {
            return Collections.emptyList();
        }
        return Collections.singletonList(feedInfo);
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(McFeedInfo item) {
        // Using the application context ties these preload requests to the application's lifecycle
        // rather than an activity's.
        return Glide.with(context.getApplicationContext())
                .load(CacheableGlideUrl.create(item.getCoverImageUrl()));
    }

    @Override
    public int[] getPreloadSize(McFeedInfo item, int adapterPosition, int perItemPosition) {
        // Every item is preloaded at a fixed 672 by 506 pixels (width, height), whatever its
        // position.
        return new int[]{672, 506};
    }

    @Override
    public McFeedInfo createFooter() {
        return new McFeedNoMore();
    }

    @Override
    public McFeedInfo createLoadingItem() {
        return new McFeedLoadingMore();
    }
}
