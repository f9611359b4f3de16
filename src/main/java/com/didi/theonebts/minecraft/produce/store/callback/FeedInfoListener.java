/*
 * Listener contract with the same two outcomes as FeedInfoCallback: a loaded McFeedInfo, or an
 * error number with its message.
 */
package com.didi.theonebts.minecraft.produce.store.callback;

import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

public interface FeedInfoListener {

    /**
     * 加载的数据成功
     */
    void onFeedInfoLoaded(McFeedInfo feedInfo);

    /**
     * 加载出错
     */
    void onError(int errno, String errstr);
}
