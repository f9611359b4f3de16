package com.didi.carmate.common.addr.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Tip text shown above the address list, with an optional icon.
 */
public class BtsTipRichInfo extends BtsRichInfo {

    @SerializedName("icon_url")
    public String iconUrl;
}
