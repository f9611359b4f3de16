/*
 * Preloads images ahead of scrolling with Glide's ListPreloader, which listens as an AbsListView
 * scroll listener; ScrollListenerForwarder turns each RecyclerView scroll into that form.
 */
package com.didi.theonebts.minecraft.common.adapter;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;

/**
 * A RecyclerView.OnScrollListener which uses a ListPreloader to preload items as the view scrolls
 */
public final class PreloadScrollListener<T> extends RecyclerView.OnScrollListener {
    private final ScrollListenerForwarder scrollListener;

    public PreloadScrollListener(ListPreloader.PreloadModelProvider<T> preloadModelProvider,
                          ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider,
                          int maxPreload) {
        final ListPreloader<T> preloader =
                new ListPreloader<>(preloadModelProvider, preloadDimensionProvider, maxPreload);
        scrollListener = new ScrollListenerForwarder(preloader);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only scroll offsets are passed on, not state changes, and the forwarder needs a
        // LinearLayoutManager on the RecyclerView.
        scrollListener.onScrolled(recyclerView, dx, dy);
    }

}
