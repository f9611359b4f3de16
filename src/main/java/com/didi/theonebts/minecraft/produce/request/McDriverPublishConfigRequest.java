/*
 * Describes the call that fetches the driver-side publish configuration for one car series. Its
 * service name matches McProduceService.driverPublishConfig, a GET to the getdriverpubconf path;
 * it sends the series id as series_id, supplies its own base URL and has no path parameter.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;

/**
 * 车主端获取发表配置信息
 *
 ***/
public class McDriverPublishConfigRequest implements ServiceSpec<McProduceService> {
    /**
     * Stored exactly as the constructor receives it, with no null or empty check.
     */
    @ParamName(name = "series_id")
    public String mSeriesId;

    public McDriverPublishConfigRequest(String seriesId) {
        mSeriesId = seriesId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "driverPublishConfig";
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
