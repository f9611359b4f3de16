/*
 * Sends a like or unlike for a single reputation comment identified by com_id. The boolean becomes
 * the string "1" or "0" in is_praise. The reputation flag selects praiseRationalReputationComment
 * or praiseSensibleReputationComment.
 */
package com.didi.theonebts.minecraft.feed.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McReputationCommentPraiseRequest extends McAbsRequest<McReputationService>
        implements ServiceSpec<McReputationService> {

    @ParamName(name = "com_id")
    public String mCommentId;

    @ParamName(name = "is_praise")
    public String mPraise;

    private boolean mIsReputation;

    @NonNull
    @Override
    public String getServiceName() {
        return mIsReputation ? "praiseRationalReputationComment" : "praiseSensibleReputationComment";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    public McReputationCommentPraiseRequest(String commentId, boolean isPraise, boolean isReputation) {
        super();
        mCommentId = commentId;
        // For example, isPraise true sends is_praise "1" and false sends "0"; the value is held as
        // a String, not as an int.
        mPraise = isPraise ? "1" : "0";
        mIsReputation = isReputation;
    }
}
