/*
 * Feed list adapter that also serves Glide's ListPreloader: for each position it offers the feed
 * item as a preload model only when that item has a cover image URL, builds a Glide request for
 * that URL through CacheableGlideUrl, and reports one fixed target size. The load-more base class
 * gets a McFeedNoMore footer and a McFeedLoadingMore placeholder from the two factory methods.
 */
package com.didi.theonebts.minecraft.car.adapter;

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

    public McFeedPreloadAdapter(Context context, List<McFeedInfo> items) {
        super(context, items);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public List<McFeedInfo> getPreloadItems(int position) {
        // position indexes items directly, so it must lie inside the list; an item whose cover URL
        // is null or empty yields an empty list, and nothing is preloaded for it.
        McFeedInfo feedItem = items.get(position);
        if (TextUtils.isEmpty(feedItem.getCoverImageUrl())) {
            return Collections.emptyList();
        }
        return Collections.singletonList(feedItem);
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(McFeedInfo item) {
        return buildPreloadRequest(item);
    }

    @Override
    public int[] getPreloadSize(McFeedInfo item, int adapterPosition, int itemPosition) {
        return buildPreloadSize(item, adapterPosition, itemPosition);
    }

    public GenericRequestBuilder buildPreloadRequest(McFeedInfo item) {
        // The application context keeps these preload requests independent of the lifecycle of the
        // activity that owns context.
        return Glide.with(context.getApplicationContext())
                .load(CacheableGlideUrl.create(item.getCoverImageUrl()));
    }

    public int[] buildPreloadSize(McFeedInfo item, int useless1, int useless2) {
        // Every item gets the same width and height; both position arguments are ignored.
        return new int[] {672, 506};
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
