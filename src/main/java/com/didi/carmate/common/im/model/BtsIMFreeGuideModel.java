package com.didi.carmate.common.im.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The free-chat guide shown before an IM session opens (config "beatles_im_free_struct_guide"):
 * background picture, a title per role, a subtitle (rich text JSON) and the button text.
 */
public class BtsIMFreeGuideModel implements BtsGsonStruct, Serializable {

    @SerializedName("bg_url")
    public String bgUrl;

    @SerializedName("psg_title")
    public String psgTitle;

    @SerializedName("drv_title")
    public String drvTitle;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("button")
    public String button;
}
