/*
 * Fetches the topic screen's data. Each method builds the matching request object and passes it to
 * the shared RpcManager instance. The caller's callback is wrapped in a ResponseCallbackAdapter
 * typed to the expected result: McTopicWrapper for a topic's details and McFeedList for a page of
 * reputation entries. The trailing {} creates an anonymous subclass, so that type argument is
 * recorded in the class's generic superclass at runtime.
 */
package com.didi.theonebts.minecraft.topic.store;

import android.content.Context;

import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.theonebts.minecraft.common.store.McBaseStore;
import com.didi.theonebts.minecraft.feed.model.McFeedList;
import com.didi.theonebts.minecraft.topic.model.McTopicWrapper;
import com.didi.theonebts.minecraft.topic.request.McTopicDetailRequest;
import com.didi.theonebts.minecraft.topic.request.McTopicReputationListRequest;

public class McTopicStore extends McBaseStore {

    public McTopicStore(Context context) {
        super("McTopicStore");
    }

    public void requestTopicDetail(String topicId, ResponseCallback<McTopicWrapper> callback) {
        McTopicDetailRequest request = new McTopicDetailRequest(topicId);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McTopicWrapper>(callback){});
    }

    /**
     * Pass the last entry id of the previous page as lastId to get the next page; each page holds
     * up to McTopicReputationListRequest.LIMIT_DEFAULT (10) entries.
     */
    public void requestTopicReputationList(String topicId, String lastId, int sortType, ResponseCallback<McFeedList> callback) {
        McTopicReputationListRequest request = new McTopicReputationListRequest(topicId, lastId, sortType);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McFeedList>(callback){});
    }
}
