/*
 * Updates an existing passenger review through McProduceService.passengerUpdate, a POST that
 * carries only the review id, the encoded type list and the permission flag. Unlike the publish
 * request, it sends no format or series id.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

/**
 *更新说说请求
 *
 ***/
public class McPassengerUpdateRequest extends McAbsRequest<McProduceService>
        implements ServiceSpec<McProduceService> {


    @ParamName(name = "authorize")
    public String authorize;

    @ParamName(name = "kb_id")
    public String kbId;

    /**
     * Taken verbatim from the caller; no encoding happens here.
     */
    @ParamName(name = "kb_types")
    public String typeList;


    public McPassengerUpdateRequest( String kbId, String typeList, boolean isCanPublish) {
        this.kbId = kbId;
        this.typeList = typeList;
        // Same mapping as the passenger publish request: true gives "1" and false gives "0".
        this.authorize = isCanPublish ? "1" : "0";
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "passengerUpdate";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
