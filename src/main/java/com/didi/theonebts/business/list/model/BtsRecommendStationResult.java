/*
 * Gson-mapped response holding the recommended pick-up points (up_stations) and drop-off points
 * (down_stations) as BtsStationPoint lists, next to BtsBaseObject's own fields.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 推荐站点服务上、下车站点结果
 */
public class BtsRecommendStationResult extends BtsBaseObject {

    @SerializedName("up_stations")
    public ArrayList<BtsStationPoint> upStations;

    @SerializedName("down_stations")
    public ArrayList<BtsStationPoint> downStations;

    public BtsRecommendStationResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
