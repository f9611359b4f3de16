/*
 * Callback contract through which a loader hands back a McFeedInfo on success, or an error number
 * and message on failure.
 */
package com.didi.theonebts.minecraft.produce.store.callback;

import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

public interface FeedInfoCallback {

    /**
     * 加载的数据成功
     */
    void onFeedInfoLoaded(McFeedInfo feedInfo);

    /**
     * 加载出错
     */
    void onError(int errno, String errstr);
}
