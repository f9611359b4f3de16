/*
 * Builds a passenger review post for McProduceService.passengerPublish. The caller supplies the
 * series id, an already encoded kb_types string and a permission flag; the constructor always sets
 * the format to the text code and turns the flag into the authorize string.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

/***
 *游客端发表请求
 ***/


public class McPassengerPublishRequest extends McAbsRequest<McProduceService>
        implements ServiceSpec<McProduceService> {

    /**
     * Numeric codes for the format parameter; the constructor always picks FORMAT_TYPE_TEXT.
     */
    private static final int FORMAT_TYPE_TEXT = 1;
    private static final int FORMAT_TYPE_TEXT_PIC = 2;
    private static final int FORMAT_TYPE_VIDEO = 3;


    @ParamName(name = "authorize")
    public String authorize;

    @ParamName(name = "format")
    public int format;

    /**
     * Copied as is, so the caller must encode the type list before passing it in.
     */
    @ParamName(name = "kb_types")
    public String typeList;

    @ParamName(name = "series_id")
    public String seriesId;

    public McPassengerPublishRequest(String seriesId, String typeList, boolean isCanPublish) {
        this.seriesId = seriesId;
        this.typeList = typeList;
        this.format = FORMAT_TYPE_TEXT;
        // true becomes "1" and false becomes "0"; for example, isCanPublish = true sets authorize
        // to "1".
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
        return "passengerPublish";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

}
