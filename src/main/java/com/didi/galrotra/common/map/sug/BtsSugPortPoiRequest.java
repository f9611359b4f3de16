/*
 * Describes the request for getSugPoiList on IBtsSugRpcService. The service name selects that
 * interface method, the base URL comes from FwEnvironment, and the annotated cityID field is sent
 * as the poi_city_id parameter, with CountryHeaderInterceptor applied to the call.
 */
package com.didi.galrotra.common.map.sug;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.rpc.annotation.Interception;

@Interception(CountryHeaderInterceptor.class)
public class BtsSugPortPoiRequest implements ServiceSpec<IBtsSugRpcService> {
    /**
     * Defaults to 1, but the only constructor replaces it with the caller's id.
     */
    @ParamName(name = "poi_city_id") public int cityID = 1;

    public BtsSugPortPoiRequest(int cityID) {
        this.cityID = cityID;
        // 热修复插桩，运行时不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getSugPoiList";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
