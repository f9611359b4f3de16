/*
 * Requests one page of the passenger's trip car list through
 * McProduceService.getPassengerJourneyList, a GET that sends page and limit as query parameters.
 * The page size is always ten.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McPassengerJourneyRequest extends McAbsRequest<McProduceService>
        implements ServiceSpec<McProduceService> {

    /**
     * Page size for every request, since the constructor offers no way to set another value.
     */
    public static final int LIMIT_DEFAULT = 10;

    @ParamName(name = "page")
    public int mPage;

    @ParamName(name = "limit")
    public int mLimit;

    /**
     * The page number is stored unchecked, so the caller decides which value counts as the first
     * page.
     */
    public McPassengerJourneyRequest(int page) {
        mPage = page;
        mLimit = LIMIT_DEFAULT;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getPassengerJourneyList";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }


}
