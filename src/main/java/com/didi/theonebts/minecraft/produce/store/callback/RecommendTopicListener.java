/*
 * Listener contract that receives loaded McRecommendTopicData, or onEmpty in place of data; unlike
 * RecommendTopicCallback it has no error path.
 */
package com.didi.theonebts.minecraft.produce.store.callback;

import com.didi.theonebts.minecraft.produce.model.McRecommendTopicData;

public interface RecommendTopicListener {

    void onRecommendTopicLoaded(McRecommendTopicData data);

    void onEmpty();

}
