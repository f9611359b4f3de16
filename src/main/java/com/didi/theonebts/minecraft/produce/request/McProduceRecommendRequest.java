/*
 * Fetches recommended topics and car pictures for publishing via
 * McProduceService.getRecommendTopicAndCarPic, a GET. It declares no @ParamName fields and returns
 * its own base URL.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;

public class McProduceRecommendRequest implements ServiceSpec<McProduceService> {
    public McProduceRecommendRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getRecommendTopicAndCarPic";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return "http://api.example/beatles";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
