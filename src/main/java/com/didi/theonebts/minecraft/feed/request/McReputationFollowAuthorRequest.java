/*
 * Follows or unfollows the author of a reputation post, identified by peer_uid. It always uses the
 * single followReputationAuthor service name, with no rational or sensible split.
 */
package com.didi.theonebts.minecraft.feed.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McReputationFollowAuthorRequest extends McAbsRequest<McReputationService>
        implements ServiceSpec<McReputationService> {

    @ParamName(name = "peer_uid")
    public String mUserId;

    @ParamName(name = "is_follow")
    public String mFollow;

    @NonNull
    @Override
    public String getServiceName() {
        return "followReputationAuthor";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    public McReputationFollowAuthorRequest(String userId, boolean follow) {
        super();
        mUserId = userId;
        // For example, follow true sends is_follow "1" and false sends "0".
        mFollow = follow ? "1" : "0";
    }
}
