/*
 * Gson-mapped action entry for a list: rich main text and sub text, a url, a scheme, a type string
 * and an icon url, each bound to its JSON key through SerializedName.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsListActionInfo {
    @SerializedName("text")
    public BtsRichInfo text;
    @SerializedName("sub_text")
    public BtsRichInfo subText;
    @SerializedName("url")
    public String url;
    @SerializedName("type")
    public String type;
    @SerializedName("scheme")
    public String scheme;
    @SerializedName("icon_url")
    public String iconUrl; //icon图片资源
}
