/*
 * Holds one entry of the money-saving card, parsed by Gson from the keys named in @SerializedName.
 * The accessors read and write the fields with no checks or conversion. Location, distance, price,
 * tip and url stay plain strings, so any formatting comes from the response or from whoever
 * displays them.
 */
package com.didi.carmate.service.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 省钱卡片的一项(加油站等)
 */
public class SaveEntity {

    @SerializedName("item_key")
    private String itemKey;

    @SerializedName("location")
    private String location;

    @SerializedName("distance")
    private String distance;

    @SerializedName("price")
    private String price;

    /**
     * This is the only field parsed into an object, a BtsRichInfo, rather than kept as a string.
     */
    @SerializedName("down_price")
    private BtsRichInfo downPrice;

    @SerializedName("tip")
    private String tip;

    @SerializedName("url")
    private String url;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public BtsRichInfo getDownPrice() {
        return downPrice;
    }

    public void setDownPrice(BtsRichInfo downPrice) {
        this.downPrice = downPrice;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
