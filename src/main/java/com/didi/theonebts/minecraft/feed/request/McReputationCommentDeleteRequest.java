/*
 * Carries the comment id, sent as com_id, for deleting a reputation comment. The flag chooses
 * between the rational and sensible delete-comment service names, which match methods on
 * McReputationService.
 */
package com.didi.theonebts.minecraft.feed.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McReputationCommentDeleteRequest extends McAbsRequest<McReputationService>
        implements ServiceSpec<McReputationService> {

    @ParamName(name = "com_id")
    public String mCommentId;

    /**
     * Marked transient, so serializers that honour the modifier skip it; its role here is only to
     * pick the service name.
     */
    private transient boolean mIsReputation;

    @NonNull
    @Override
    public String getServiceName() {
        // true yields deleteRationalReputationComment and false yields
        // deleteSensibleReputationComment.
        return mIsReputation ? "deleteRationalReputationComment" : "deleteSensibleReputationComment";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    public McReputationCommentDeleteRequest(String commentId, boolean isReputation) {
        super();
        mCommentId = commentId;
        mIsReputation = isReputation;
    }
}
