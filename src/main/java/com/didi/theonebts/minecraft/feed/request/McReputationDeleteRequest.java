/*
 * Requests deletion of a whole reputation post by kb_id. The transient flag chooses between
 * deleteRationalReputation and deleteSensibleReputation, both declared as POST methods on
 * McReputationService.
 */
package com.didi.theonebts.minecraft.feed.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

/**
 * 删除口碑
 *
 */
public class McReputationDeleteRequest extends McAbsRequest<McReputationService> implements ServiceSpec<McReputationService> {

    /**
     * 口碑ID
     */
    @ParamName(name = "kb_id")
    public String mReputationId;

    /**
     * Marked transient, so serializers that honour the modifier leave it out; it only steers
     * getServiceName.
     */
    private transient boolean mIsReputation;

    @NonNull
    @Override
    public String getServiceName() {
        return mIsReputation ? "deleteRationalReputation": "deleteSensibleReputation";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    public McReputationDeleteRequest(String reputationId, boolean isReputation) {
        super();
        mReputationId = reputationId;
        mIsReputation = isReputation;
    }
}
