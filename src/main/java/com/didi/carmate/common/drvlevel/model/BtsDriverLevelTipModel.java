package com.didi.carmate.common.drvlevel.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * The driver-level tip of a driver's card, as the backend sends it; pages pass it on to the
 * level page that a tap on the level opens.
 */
public class BtsDriverLevelTipModel implements BtsGsonStruct {

    @SerializedName("level_num")
    public int levelNum;
}
