/*
 * Likes or unlikes a whole reputation post identified by kb_id. The boolean is sent as the string
 * "1" or "0" in is_praise. The flag routes the call to praiseRationalReputation or
 * praiseSensibleReputation.
 */
package com.didi.theonebts.minecraft.feed.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

/**
 * 点赞口碑
 *
 */
public class McReputationPraiseRequest extends McAbsRequest<McReputationService>
        implements ServiceSpec<McReputationService> {

    /**
     * 口碑ID
     */
    @ParamName(name = "kb_id")
    public String mReputationId;

    /**
     * 点赞（1）/取消（0）
     */
    @ParamName(name = "is_praise")
    public String mPraise;

    private boolean mIsReputation;

    @NonNull
    @Override
    public String getServiceName() {
        return mIsReputation ? "praiseRationalReputation" : "praiseSensibleReputation";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    public McReputationPraiseRequest(String reputationId, boolean isPraise, boolean isReputation) {
        super();
        mReputationId = reputationId;
        // For example, isPraise true gives "1" (like) and false gives "0" (cancel), matching the
        // values documented on mPraise.
        mPraise = isPraise ? "1" : "0";
        mIsReputation = isReputation;
    }
}
