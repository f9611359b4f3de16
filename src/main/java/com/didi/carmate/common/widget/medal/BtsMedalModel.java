/*
 * Gson-mapped holder of a medal's icon url and rich-text name, read from the JSON keys icon and
 * name; it has no logic.
 */
package com.didi.carmate.common.widget.medal;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 勋章model：图标与名称（BtsMedalView展示）
 */
public class BtsMedalModel implements BtsGsonStruct {

    /**
     * Icon url; empty hides the icon.
     */
    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public BtsRichInfo name;
}
