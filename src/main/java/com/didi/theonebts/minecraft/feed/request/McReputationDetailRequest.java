/*
 * Fetches the detail of a reputation post by kb_id, passing isedit through as the caller gave it.
 * The flag selects getRationalReputationDetail or getSensibleReputationDetail, both of which are
 * GET methods on McReputationService.
 */
package com.didi.theonebts.minecraft.feed.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McReputationDetailRequest extends McAbsRequest<McReputationService> implements ServiceSpec<McReputationService> {

    @ParamName(name = "kb_id")
    public String mReputationId;

    /**
     * Stored verbatim, including null. Unlike the praise and follow flags, it is not converted
     * from a boolean.
     */
    @ParamName(name = "isedit")
    public String mIsEdit;

    private boolean mIsReputation;

    @NonNull
    @Override
    public String getServiceName() {
        return mIsReputation ? "getRationalReputationDetail" : "getSensibleReputationDetail";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    /**
     * The argument order differs from the field order: isReputation comes before isEdit. Callers
     * that swap the two strings-and-boolean positions will not compile, but passing isEdit in the
     * wrong String slot would.
     */
    public McReputationDetailRequest(String reputationId, boolean isReputation, String isEdit) {
        super();
        mReputationId = reputationId;
        mIsReputation = isReputation;
        mIsEdit = isEdit;
    }
}
