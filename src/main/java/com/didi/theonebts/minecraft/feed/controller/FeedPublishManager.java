/*
 * Holds the feed contents recorded under a feed id and returns them by id, using one shared
 * instance. Both methods are synchronized on that instance, so adding and reading from different
 * threads never overlap.
 */
package com.didi.theonebts.minecraft.feed.controller;

import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 刚发布（或修改）的内容，按 feed id 暂存，回到车友圈首页时可先行展示。
 */
public class FeedPublishManager {

    private static final FeedPublishManager INSTANCE = new FeedPublishManager();

    /**
     * Storing a second time under the same id replaces the content but keeps the id's first
     * insertion position.
     */
    private final Map<String, McFeedInfo> publishedFeeds = new LinkedHashMap<>();

    public static FeedPublishManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPublishedFeed(String feedId, McFeedInfo feedInfo) {
        // A call with a null id or null content is ignored and stores nothing.
        if (feedId != null && feedInfo != null) {
            publishedFeeds.put(feedId, feedInfo);
        }
    }

    public synchronized McFeedInfo getPublishedFeed(String feedId) {
        // Returns null for a null id or an id that was never stored.
        return feedId == null ? null : publishedFeeds.get(feedId);
    }
}
