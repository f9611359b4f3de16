/*
 * Request for the "getProfileFeeds" service, which matches the McProfileService method of that
 * name, carrying a page cursor, a user id and a head work id.
 */
package com.didi.theonebts.minecraft.profile.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McProfileFeedsRequest extends McAbsRequest<McProfileService>
        implements ServiceSpec<McProfileService> {
    /**
     * ParamName maps lastKbId to "last_kb_id" and topKbId to "nav_kb_id"; uid carries no such
     * annotation. McProfileStore fills lastKbId from the cursor it is given.
     */
    @ParamName(name = "last_kb_id")
    public String lastKbId;
    public String uid; // 	车咖用户id
    @ParamName(name = "nav_kb_id")
    public String topKbId; // 头部推荐的作品id

    public McProfileFeedsRequest(String lastKbId, String uid, String topKbId) {
        this.lastKbId = lastKbId;
        this.uid = uid;
        this.topKbId = topKbId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getProfileFeeds";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        // No path parameter is added.
        return null;
    }
}
