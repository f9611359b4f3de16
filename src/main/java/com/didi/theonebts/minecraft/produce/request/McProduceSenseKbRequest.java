/*
 * Publishes a new review through McProduceService.senseKbPublish. The McSenseKbRequest constructor
 * derives the location, topic, series and image fields from the draft and the uploads; this
 * subclass adds only the optional guider_type value.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.produce.model.McSenseDraft;
import com.didi.theonebts.minecraft.produce.upload.McUploadInfo;

import java.util.List;

public class McProduceSenseKbRequest extends McSenseKbRequest implements ServiceSpec<McProduceService> {

    @ParamName(name = "guider_type")
    public String from;

    /**
     * Accepts exactly what McSenseKbRequest accepts, including a null draft or an empty upload
     * list.
     */
    public McProduceSenseKbRequest(String authorize, String content, List<McUploadInfo> uploadInfoList, McSenseDraft draft) {
        super(authorize, content, uploadInfoList, draft);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns this so the call can be chained after the constructor; if it is never called, from
     * stays null.
     */
    public McProduceSenseKbRequest setFrom(String from) {
        this.from = from;
        return this;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "senseKbPublish";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
