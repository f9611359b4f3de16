/*
 * Gson data holder for a guessed destination. It holds name, address, coordinates and city, the
 * estimated price and driver count as strings, and the guess text with a rich description.
 * isCached is transient, so Gson skips it when writing and reading, and after parsing it keeps its
 * false default.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeGuessPoiModel extends BtsBaseObject {
    @SerializedName("to_name")
    public String toName;

    @SerializedName("to_address")
    public String toAddress;

    @SerializedName("to_lat")
    public double toLat;

    @SerializedName("to_lng")
    public double toLng;

    @SerializedName("to_city_name")
    public String toCityName;

    @SerializedName("to_city_id")
    public int toCityId;

    /**
     * 预估价格
     */
    @SerializedName("estimate_price")
    public String estimatePrice;

    /**
     * 预估司机数
     */
    @SerializedName("estimate_driver_num")
    public String estimateDriverNum;

    /**
     * 猜出来的目的地文案
     */
    @SerializedName("txt")
    public String guessInfo;

    /**
     * 猜出来的目的地描述文案
     */
    @SerializedName("sub_txt")
    public BtsRichInfo guessExtraInfo;


    /**
     * 本地缓存标识，不参与序列化
     */
    public transient boolean isCached = false;
}
