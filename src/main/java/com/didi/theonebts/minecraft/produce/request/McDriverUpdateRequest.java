/*
 * Carries the parameters for editing an existing driver review. Like the driver publish request,
 * it copies strings into @ParamName fields and writes the phrase item list as JSON for kb_types.
 * It names the review by kb_id instead of sending model_id and series_id. Its service name matches
 * McProduceService.drivePublicPraiseUpdate, a POST to the driverupdatekb path.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;
import com.google.gson.Gson;

import java.util.ArrayList;

public class McDriverUpdateRequest implements ServiceSpec<McProduceService> {
    @ParamName(name = "authorize")
    public String authorize;

    @ParamName(name = "format")
    public String format;

    @ParamName(name = "imgs")
    public String imgString;

    @ParamName(name = "reverse_cont")
    public String inverseCont;

    /**
     * Identifies the review that the update applies to.
     */
    @ParamName(name = "kb_id")
    public String kbId;

    @ParamName(name = "kb_types")
    public String kbTypeText;

    @ParamName(name = "other_cont")
    public String other;

    @ParamName(name = "recom_star")
    public String recommendStar;

    /**
     * Takes format before authorize, the reverse of McDriverPublishRequest's constructor; both are
     * strings, so a swapped call still compiles.
     */
    public McDriverUpdateRequest(String format, String authorize, String imgString, String inverseCont,
                                 String kbId, ArrayList<McPhraseItem> kbTypeText, String other, String recommendStar) {
        this.authorize = authorize;
        this.format = format;
        this.imgString = imgString;
        this.inverseCont = inverseCont;
        this.kbId = kbId;
        Gson gson = new Gson();
        // An empty list becomes "[]" and a null list becomes the string "null".
        this.kbTypeText = gson.toJson(kbTypeText);
        this.other = other;
        this.recommendStar = recommendStar;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "drivePublicPraiseUpdate";
    }


    @NonNull
    @Override
    public String getBaseUrl() {
        return "http://api.example/beatles";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
