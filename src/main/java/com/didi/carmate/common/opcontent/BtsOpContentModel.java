/*
 * Gson model for one operation content item, exposed through BtsOpDataProvider. The trade payload,
 * the marketing id and the channel id come straight from fields, while the flag is parsed from its
 * string form.
 */
package com.didi.carmate.common.opcontent;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.theonebts.operation.api.BtsOpDataProvider;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.google.gson.annotations.SerializedName;

public class BtsOpContentModel implements BtsGsonStruct, BtsOpDataProvider {
    @SerializedName("mk_id")
    public String mkId;
    @SerializedName("url")
    public String url;
    /**
     * Starts empty, so getChannelId returns an empty string rather than null when the json omits
     * channel_id.
     */
    @SerializedName("channel_id")
    public String channelId = "";
    @SerializedName("content")
    public  BtsRichInfo content;
    @SerializedName("mk_flag")
    public String mkFlag;
    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;
    @SerializedName("background_color")
    public String backgroundColor;

    @Override
    public BtsOpThirdPartyBean getData() {
        return thirdPartyBean;
    }

    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getMkFlag() {
        // mk_flag arrives as a string; ColorUtils.parseInt turns it into the int that the
        // interface requires.
        return ColorUtils.parseInt(mkFlag);
    }
}
