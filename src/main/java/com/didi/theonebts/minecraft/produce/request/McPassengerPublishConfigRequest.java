/*
 * Asks for the passenger-side publish configuration of one car series via
 * McProduceService.passengerPublishConfig, a GET that sends series_id as a query parameter. Unlike
 * the driver variant, it extends McAbsRequest and does not override getBaseUrl here.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

/***
 *获取游客端发表配置信息
 ***/


public class McPassengerPublishConfigRequest extends McAbsRequest<McProduceService>
        implements ServiceSpec<McProduceService> {

    @ParamName(name = "series_id")
    public String mSeriesId;

    /**
     * Keeps the series id as passed, including null or empty values.
     */
    public McPassengerPublishConfigRequest(String seriesId) {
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
        return "passengerPublishConfig";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

}
