/*
 * Request for one page of reputation entries under a topic. It sends the topic id, a cursor, a
 * page size and a sort order, and getServiceName returns "getTopicReputationList" to match the
 * McTopicService method of that name.
 */
package com.didi.theonebts.minecraft.topic.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McTopicReputationListRequest extends McAbsRequest<McTopicService> implements ServiceSpec<McTopicService> {


    /**
     * Page size sent as limit; the constructor always uses this value.
     */
    public static final int LIMIT_DEFAULT = 10;

    /**
     * Value for mSortType that orders entries as the hot list.
     */
    public static final int SORT_TYPE_HOT = 0;

    /**
     * Value for mSortType that orders entries by time, for the newest list.
     */
    public static final int SORT_TYPE_TIME = 1;

    /**
     * 获取话题详情id
     */
    @ParamName(name = "topic_id")
    public String mTopicId;

    /**
     * 游标 上次获取的kb下标
     */
    @ParamName(name = "last_kb_id")
    public String mLastReputationId;

    /**
     * 查询个数
     */
    @ParamName(name = "limit")
    public int mLimit;

    /**
     * 排序方式
     */
    @ParamName(name = "sort_type")
    public int mSortType;

    /**
     * lastId is the last entry id of the previous page, sent as last_kb_id. sortType is passed
     * through unchecked, so callers should pass SORT_TYPE_HOT or SORT_TYPE_TIME.
     */
    public McTopicReputationListRequest(String topicId, String lastId, int sortType) {
        super();
        mTopicId = topicId;
        mLastReputationId = lastId;
        mLimit = LIMIT_DEFAULT;
        mSortType = sortType;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getTopicReputationList";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

}
