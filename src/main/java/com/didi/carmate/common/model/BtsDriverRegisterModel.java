package com.didi.carmate.common.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * The invitation to register as a driver that lists show to users who are not drivers yet: its
 * title, picture, button text and the page (h5Url) that the registration runs in.
 */
public class BtsDriverRegisterModel implements BtsGsonStruct {

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("btn")
    public String btn;

    @SerializedName("h5_url")
    public String h5Url;

    @SerializedName("footer")
    public BtsRichInfo footer;
}
