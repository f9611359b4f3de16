/*
 * Callback contract that delivers loaded McRecommendTopicData, or an error number and message when
 * loading fails.
 */
package com.didi.theonebts.minecraft.produce.store.callback;

import com.didi.theonebts.minecraft.produce.model.McRecommendTopicData;

public interface RecommendTopicCallback {

    void onRecommendTopicLoaded(McRecommendTopicData data);

    /**
     * 加载出错
     */
    void onError(int errno, String errstr);

}
