/*
 * Gson-mapped guess of a place the user may want to go, with rich-text estimates for price, driver
 * count and destination name, and a button label. Each location field is read from either of two
 * JSON keys via the alternate names. getAddress turns the stored strings into the app's Address
 * type. localHide is transient, so Gson neither reads nor writes it.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ColorUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 可能想要去的地方
 */

public class BtsHomeGuessPoiModel extends BtsBaseObject {

    // 地址id
    @SerializedName(alternate = "dest_poi_id", value = "poi_id")
    public String poiId;
    // 目的地纬度
    @SerializedName(alternate = "lat", value = "to_lat")
    public String toLat;
    // 目的地经度
    @SerializedName(alternate = "lng", value = "to_lng")
    public String toLng;
    // 目的地名称
    @SerializedName(alternate = "name", value = "to_name")
    public String toName;
    // 目的地地址
    @SerializedName(alternate = "address", value = "to_address")
    public String toAddress;
    // 目的地城市ID
    @SerializedName(alternate = "city_id", value = "to_city_id")
    public String toCityId;
    // 目的地城市名
    @SerializedName(alternate = "city_name", value = "to_city_name")
    public String toCityName;
    /**
     * address_id is kept apart from poiId: getAddress sends addressId to setAddressId and poiId to
     * setUid.
     */
    @SerializedName("address_id")
    public String addressId;
    // 猜测信息
    @SerializedName("txt")
    public String guessInfo;
    // 猜测类型
    @SerializedName("guess_type")
    public String guessType;
    // 左边图标
    @SerializedName("estimate_left_icon")
    public String estimateLeftIcon;
    // 预估价格
    @SerializedName("estimate_price_text")
    public BtsRichInfo estimatePrice;

    @SerializedName("estimate_driver_nums")
    public BtsRichInfo estimateDriverNum;

    // 预估模块按钮文案
    @SerializedName("estimate_button_text")
    public String estimateButtonText;

    // 预估模块到达名称
    @SerializedName("estimate_to_name")
    public BtsRichInfo estimateToName;

    // 本地变量：是否隐藏
    public transient boolean localHide = false;

    /**
     * Creates a new Address on every call. City id and coordinates are parsed from strings with
     * ColorUtils, and the text fields are copied as they are, with toName becoming the display
     * name.
     */
    public Address getAddress() {
        Address poi = new Address();
        poi.setCityId(ColorUtils.parseInt(toCityId));
        poi.setAddressId(addressId);
        poi.setCityName(toCityName);
        poi.setAddress(toAddress);
        poi.setDisplayName(toName);
        poi.setLatitude(ColorUtils.parseDouble(toLat));
        poi.setLongitude(ColorUtils.parseDouble(toLng));
        poi.setUid(poiId);
        return poi;
    }
}
