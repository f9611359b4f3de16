/*
 * Carries the single series_id value for a series detail lookup, routed to
 * McCarService.getCarSeriesDetail by its service name. McCarSeriesStore creates one for each
 * loadDetail call.
 */
package com.didi.theonebts.minecraft.car.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McCarSeriesDetailRequest extends McAbsRequest<McCarService> implements ServiceSpec<McCarService> {

    @ParamName(name = "series_id")
    public String seriesId;

    public McCarSeriesDetailRequest(String seriesId) {
        this.seriesId = seriesId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getCarSeriesDetail";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        // The detail endpoint path in McCarService is fixed, so null is returned and series_id
        // travels only as a query value.
        return null;
    }

}
