/*
 * Gson-mapped description of the add-address bar: its enable flag, rich message, icon URL, scheme
 * and content text.
 */
package com.didi.carmate.common.addr.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsAddrAddBar implements BtsGsonStruct {

    @SerializedName("enable")
    private int enable;

    @SerializedName("msg")
    private BtsRichInfo message;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("scheme")
    private String scheme;

    @SerializedName("content")
    public String content;

    public boolean isEnable() {
        // Only the value 1 counts as enabled; 0, a missing field or any other number reads as
        // disabled.
        return enable == 1;
    }

    public BtsRichInfo getMessage() {
        return message;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Fixed item type code, distinct from the 3 returned by BtsCommonAddress.
     */
    public int getType() {
        return 4;
    }
}
