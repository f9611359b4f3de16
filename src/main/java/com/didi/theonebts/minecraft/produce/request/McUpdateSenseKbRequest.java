/*
 * Sends an edited review to McProduceService.senseKbUpdate. It reuses the field building in
 * McSenseKbRequest and adds the kb_id taken from the draft.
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

public class McUpdateSenseKbRequest extends McSenseKbRequest implements ServiceSpec<McProduceService> {

    @ParamName(name = "kb_id")
    public String kbId;

    public McUpdateSenseKbRequest(String authorize, String content, List<McUploadInfo> uploadInfoList, McSenseDraft draft) {
        super(authorize, content, uploadInfoList, draft);
        // Runs after the superclass constructor, which accepts a null draft; here a null draft
        // throws, so callers must always pass one.
        kbId = draft.kbId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "senseKbUpdate";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
