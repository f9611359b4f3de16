/*
 * Wraps the parsed BtsPreImInfo with bottom rich info and the invalid text; isCanIm and
 * getDisabledMsg read through data and return false or an empty string when data is null.
 */
package com.didi.carmate.common.pre.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsCanIMQueryResult extends BtsBaseObject {

    @SerializedName("data")
    public BtsPreImInfo data;

    @SerializedName("bottom_info")
    public BtsRichInfo bottomInfo;

    @SerializedName("invalid_txt")
    public String invalidBtn;

    public boolean isCanIm() {
        if (data == null) {
            return false;
        }
        return data.canIm();
    }

    public String getDisabledMsg() {
        if (data == null) {
            return "";
        }
        // Can still be null when data exists but im_disabled_msg was absent.
        return data.imDisabledMsg;
    }
}
