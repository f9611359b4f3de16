/*
 * Posts a new comment on a reputation post, carrying the post id as kb_id and the text as content.
 * The isRational flag plays the same role that isReputation plays in the sibling requests: true
 * selects commentOnRationalReputation and false selects commentOnSensibleReputation.
 */
package com.didi.theonebts.minecraft.feed.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

/**
 * 口碑评价
 *
 */
public class McReputationCommentRequest extends McAbsRequest<McReputationService>
        implements ServiceSpec<McReputationService> {

    /**
     * 口碑ID
     */
    @ParamName(name = "kb_id")
    public String mReputationId;

    /**
     * 评论内容
     */
    @ParamName(name = "content")
    public String mContent;

    private boolean mIsRational;

    @NonNull
    @Override
    public String getServiceName() {
        return mIsRational ? "commentOnRationalReputation":
                "commentOnSensibleReputation";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    public McReputationCommentRequest(String reputationId, String content, boolean isRational) {
        super();
        mReputationId = reputationId;
        // The content is stored exactly as passed, with no trimming, null check or length check in
        // this class.
        mContent = content;
        mIsRational = isRational;
    }
}
