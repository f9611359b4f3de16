/*
 * Request for the "getProfileInfo" service, named after the McProfileService method of that name.
 * It carries only the author's uid and adds no path parameter.
 */
package com.didi.theonebts.minecraft.profile.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

/**
 * 获取个人信息
 */
public class McProfileUsrRequest extends McAbsRequest<McProfileService>
    implements ServiceSpec<McProfileService> {
    public String uid; // 作者id

    public McProfileUsrRequest(String uid) {
        this.uid = uid;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getProfileInfo";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

}
