/*
 * Entry point with a single instance: updateFeed passes a feed id and its content to
 * FeedPublishManager, where they are kept until they are looked up by id.
 */
package com.didi.theonebts.minecraft.feed.controller;

import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

/**
 * 内容更新入口：发布页改完一条内容后记下它，见 FeedPublishManager。
 */
public class FeedController {

    private static final FeedController INSTANCE = new FeedController();

    public static FeedController getInstance() {
        return INSTANCE;
    }

    public void updateFeed(String feedId, McFeedInfo feedInfo) {
        FeedPublishManager.getInstance().addPublishedFeed(feedId, feedInfo);
    }
}
