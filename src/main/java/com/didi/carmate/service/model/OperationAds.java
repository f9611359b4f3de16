/*
 * Holds one advertising slot entry, parsed by Gson from the mk_id, img_url and h5_url keys. The
 * accessors only read and write these strings, and any key absent from the JSON stays null.
 */
package com.didi.carmate.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * 运营位的一条广告
 */
public class OperationAds {

    @SerializedName("mk_id")
    private String mkId;

    @SerializedName("img_url")
    private String imgURL;

    @SerializedName("h5_url")
    private String h5URL;

    public String getMkId() {
        return mkId;
    }

    public void setMkId(String mkId) {
        this.mkId = mkId;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getH5URL() {
        return h5URL;
    }

    public void setH5URL(String h5URL) {
        this.h5URL = h5URL;
    }
}
