/*
 * Builds the parameters for a driver's review post. The constructor copies each string into a
 * field that @ParamName binds to a server parameter, turns the chosen phrase items into one JSON
 * string for kb_types, and logs every value. The service name matches
 * McProduceService.drivePublicPraisePublish, a POST to the driverpublish path, and the class
 * supplies its own base URL.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;
import com.google.gson.Gson;

import java.util.ArrayList;

public class McDriverPublishRequest implements ServiceSpec<McProduceService> {
    @ParamName(name = "authorize")
    public String authorize;

    @ParamName(name = "format")
    public String format;

    @ParamName(name = "imgs")
    public String imgString;

    @ParamName(name = "reverse_cont")
    public String inverseCont;

    /**
     * Holds JSON text, not a list; the constructor fills it from the McPhraseItem list passed as
     * kbTypeText.
     */
    @ParamName(name = "kb_types")
    public String kbTypeText;

    @ParamName(name = "model_id")
    public String modelId;

    @ParamName(name = "other_cont")
    public String other;

    @ParamName(name = "recom_star")
    public String recommendStar;

    @ParamName(name = "series_id")
    public String seriesId;

    /**
     * Every argument except kbTypeText is a String, so two swapped neighbours still compile; keep
     * the call order in step with this signature.
     */
    public McDriverPublishRequest(String authorize, String format, String imgString, String inverseCont,
                                  ArrayList<McPhraseItem> kbTypeText, String modelId, String other, String recommendStar,
                                  String seriesId) {
        this.authorize = authorize;
        this.format = format;
        this.imgString = imgString;
        this.inverseCont = inverseCont;
        Gson gson = new Gson();
        // Gson writes the list as a JSON array, so an empty list gives "[]" and a null list gives
        // the four-letter string "null", not a Java null.
        this.kbTypeText = gson.toJson(kbTypeText);
        this.modelId = modelId;
        this.other = other;
        this.recommendStar = recommendStar;
        this.seriesId = seriesId;

        // Runs after the fields are set, so kbTypeText is logged in its JSON form under the
        // produce_rational tag.
        LogUtils2.error("produce_rational", "McDriverPublishRequest authorize =" + authorize + "&format =" + format + "&imgString=" + imgString + "&inverseCont=" + inverseCont + "" +
                "&kbTypeText=" + this.kbTypeText + "&modelId=" + modelId + "&other=" + other + "&recommendStar=" + recommendStar + "&seriesId=" + seriesId);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "drivePublicPraisePublish";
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
