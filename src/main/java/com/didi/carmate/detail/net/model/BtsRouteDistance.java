package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * 两点间路线距离及预计时间
 */
public class BtsRouteDistance extends BtsBaseObject {

    /**
     * 路线距离(米)
     */
    @SerializedName("dist")
    public int dist;

    /**
     * 预计用时(秒)
     */
    @SerializedName("duration")
    public int duration;
}
