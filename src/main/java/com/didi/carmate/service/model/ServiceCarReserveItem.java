/*
 * Holds the maintenance reservation card parsed by Gson. It inherits title, action and loading
 * status from ThirdServiceItem and adds the car, link and price fields read from the keys in
 * @SerializedName. The accessors only read and write fields, without validation. Absent keys leave
 * the strings and priceTitle null.
 */
package com.didi.carmate.service.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 保养预约卡片
 */
public class ServiceCarReserveItem extends ThirdServiceItem {

    @SerializedName("item_key")
    private String itemKey;

    @SerializedName("car_model")
    private String carModel;

    @SerializedName("car_image")
    private String carImage;

    @SerializedName("url")
    private String url;

    /**
     * Parsed into a BtsRichInfo object, while priceDesc, priceLink and priceUrl stay plain
     * strings.
     */
    @SerializedName("price_title")
    private BtsRichInfo priceTitle;

    @SerializedName("price_desc")
    private String priceDesc;

    @SerializedName("price_link")
    private String priceLink;

    @SerializedName("price_url")
    private String priceUrl;

    private boolean reportShow;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BtsRichInfo getPriceTitle() {
        return priceTitle;
    }

    public void setPriceTitle(BtsRichInfo priceTitle) {
        this.priceTitle = priceTitle;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getPriceLink() {
        return priceLink;
    }

    public void setPriceLink(String priceLink) {
        this.priceLink = priceLink;
    }

    public String getPriceUrl() {
        return priceUrl;
    }

    public void setPriceUrl(String priceUrl) {
        this.priceUrl = priceUrl;
    }

    public boolean isReportShow() {
        return reportShow;
    }

    public void setReportShow(boolean reportShow) {
        this.reportShow = reportShow;
    }
}
