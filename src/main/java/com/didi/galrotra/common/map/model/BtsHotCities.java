/*
 * Gson model of the hot-city response, with the city list under the data object's "cities" key.
 */
package com.didi.galrotra.common.map.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.city.RpcCity;

import java.util.List;

/**
 * 热门城市列表，城市选择页把它放在城市列表的前面。
 */
public class BtsHotCities extends BtsBaseObject {
    @SerializedName("data")
    public Data data;

    /**
     * Either data or cities stays null when the response omits its key.
     */
    public static class Data implements java.io.Serializable {
        @SerializedName("cities")
        public List<RpcCity> cities;
    }
}
