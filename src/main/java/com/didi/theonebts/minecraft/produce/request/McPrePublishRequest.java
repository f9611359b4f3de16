/*
 * Sends the texts to be checked before publishing to McProduceService.prePublish. It joins them
 * into one comma-separated content parameter and logs the result at debug level.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

import java.util.ArrayList;

/**
 * 预发表
 ***/
public class McPrePublishRequest extends McAbsRequest<McProduceService>
        implements ServiceSpec<McProduceService> {

    @ParamName(name = "content")
    public String mContentList;

    public McPrePublishRequest(ArrayList<String> contents) {
        // TextUtils.join places a comma between items, so ["a", "b"] becomes "a,b" and an empty
        // list becomes an empty string. A comma inside an item is kept as is, and a null list
        // throws here.
        mContentList = TextUtils.join(",", contents);
        LogUtils2.debug("produce_rational", "McPrePublishRequest mContentList = " + mContentList);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "prePublish";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

}
