/*
 * Callbacks a feed page view calls when the user pulls to refresh or asks to load more.
 */
package com.didi.theonebts.minecraft.feed.controller;

public interface RefreshLoadListener {
    void onRefresh();

    void onLoadMore();
}
