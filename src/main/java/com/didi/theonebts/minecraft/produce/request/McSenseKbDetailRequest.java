/*
 * Asks for the detail page data of one review by its kb_id. It matches
 * McProduceService.senseKbDetail, which sends the parameters in a POST body.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McSenseKbDetailRequest extends McAbsRequest<McProduceService>
    implements ServiceSpec<McProduceService> {

    @ParamName(name = "kb_id")
    public String kbId;

    /**
     * The id is stored unchecked, so checking it is left to the caller.
     */
    public McSenseKbDetailRequest(String kbId) {
        this.kbId = kbId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "senseKbDetail";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
