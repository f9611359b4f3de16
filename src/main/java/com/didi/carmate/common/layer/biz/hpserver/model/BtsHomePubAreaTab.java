/*
 * Holds the name of one tab at the top of the publish area.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 发单区域顶部的Tab
 */
public class BtsHomePubAreaTab implements BtsGsonStruct {

    @SerializedName("name")
    public String name;
}
