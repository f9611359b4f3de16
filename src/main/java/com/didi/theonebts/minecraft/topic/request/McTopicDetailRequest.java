/*
 * Request for one topic's details. The id goes out under the parameter name topic_id.
 * getServiceName returns "getTopicDetail", which matches the method of that name on
 * McTopicService. No path parameter is added.
 */
package com.didi.theonebts.minecraft.topic.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McTopicDetailRequest extends McAbsRequest<McTopicService> implements ServiceSpec<McTopicService> {

    @ParamName(name = "topic_id")
    public String mTopicId;

    public McTopicDetailRequest(String topicId) {
        super();
        mTopicId = topicId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getTopicDetail";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
