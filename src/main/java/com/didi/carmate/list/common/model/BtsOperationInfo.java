/*
 * List operation-slot model exposed through BtsOpDataSource: the marketing id, channel id, flag
 * and third-party trade bean back the interface getters. The nested BtsOpContent holds the image,
 * H5 and target links, the close-button flag and the notice text for display, and Gson fills both
 * parts from the response.
 */
package com.didi.carmate.list.common.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.theonebts.operation.api.BtsOpDataSource;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.google.gson.annotations.SerializedName;

/**
 * FileName: BtsOperationInfo.java
 * Description: 列表运营位置数据类
 */
public class BtsOperationInfo extends BtsBaseObject implements BtsOpDataSource {

    /**
     * The empty-string and zero defaults stay when the response omits these keys, because Gson
     * builds the object through its no-argument constructor.
     */
    @SerializedName("mk_id")
    public String mkId = "";
    @SerializedName("channel_id")
    public String channelId = "";
    @SerializedName("mk_flag")
    public int mkFlag = 0;
    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;
    @SerializedName("data")
    public BtsOpContent data;

    public boolean swTraced = false;

    /**
     * Returns the trade bean, not the data field; isEmpty checks data instead.
     */
    @Override
    public BtsOpThirdPartyBean getData() {
        return thirdPartyBean;
    }

    public boolean isEmpty() {
        return data == null;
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
        return mkFlag;
    }

    public static class BtsOpContent implements BtsGsonStruct {

        @SerializedName("version")
        public String version;
        @SerializedName("img_url")
        public String imgURL;
        @SerializedName("h5_url")
        public String h5URL;
        @SerializedName("hide_close")
        public int hideClose;
        @SerializedName("target_url")
        public String targetUrl;
        @SerializedName("notice")
        public BtsRichInfo opText;

        /**
         * Interprets the integer hide_close flag through CollectionUtil.isTrue.
         */
        public boolean isHideClose() {
            return CollectionUtil.isTrue(hideClose);
        }
    }

}
