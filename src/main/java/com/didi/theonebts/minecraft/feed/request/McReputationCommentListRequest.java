/*
 * Builds a paged comment list query for one reputation post. The constructor takes the post id and
 * the last seen comment id as the cursor, then fixes the page size at 10 and the sort order at
 * time. The flag picks the rational or sensible list service name.
 */
package com.didi.theonebts.minecraft.feed.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

/**
 * 获取口碑评价列表
 *
 */
public class McReputationCommentListRequest extends McAbsRequest<McReputationService> implements ServiceSpec<McReputationService> {

    /**
     * Assigned to mLimit in the constructor, so every request asks for 10 comments per page.
     */
    private static final int LIMIT_PAGE_SIZE = 10;

    private static final int SORT_TYPE_HOT = 0;
    private static final int SORT_TYPE_TIME = 1;

    /**
     * 口碑ID
     */
    @ParamName(name = "kb_id")
    public String mReputationId;

    /**
     * 加载更多的时候，填写上一页评论列表中最后一条评论的ID
     */
    @ParamName(name = "last_com_id")
    public String mLastCommentId;

    /**
     * 每分页加载评论数量，固定为每页10条
     */
    @ParamName(name = "limit")
    public int mLimit;

    /**
     * 排序方式：0-按热度排序，1-按时间排序（默认）
     */
    @ParamName(name = "sort_type")
    public int mSortType;

    private boolean mIsReputation;

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return mIsReputation ? "getRationalReputationCommentList": "getSensibleReputationCommentList";
    }

    public McReputationCommentListRequest(String reputationId, String cursor, boolean isReputation) {
        super();
        mReputationId = reputationId;
        // The cursor goes straight into last_com_id. Unlike McFeedListRequest, no default value
        // replaces a null or empty cursor here.
        mLastCommentId = cursor;
        mLimit = LIMIT_PAGE_SIZE;
        // The sort is always time order (1), matching the documented default; hot order (0) cannot
        // be set through this constructor.
        mSortType = SORT_TYPE_TIME;
        mIsReputation = isReputation;
    }
}
