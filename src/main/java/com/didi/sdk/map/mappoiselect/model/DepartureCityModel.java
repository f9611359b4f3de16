/*
 * Holds the departure point's city as a serializable pair of id and name.
 */
package com.didi.sdk.map.mappoiselect.model;

import java.io.Serializable;

/**
 * 上车点所在城市：城市 id 与名称
 */
public class DepartureCityModel implements Serializable {
    /**
     * Stays -1 when the object is built with the empty constructor.
     */
    public int cityId = -1;
    public String cityName;

    public DepartureCityModel() {
    }

    public DepartureCityModel(int cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }
}
