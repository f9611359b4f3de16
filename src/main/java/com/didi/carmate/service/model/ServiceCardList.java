/*
 * Gson model whose three serialized names match the KEY_CAR_* constants in ServiceData; with no
 * setters, its titles are filled only by deserialization and stay null for absent keys.
 */
package com.didi.carmate.service.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

public class ServiceCardList implements BaseModel2 {

    @SerializedName("car_save")
    private String carSaveTitle;
    @SerializedName("car_reserve")
    private String carReserveTitle;
    @SerializedName("car_upgrade")
    private String carUpgradeTitle;

    public String getCarSaveTitle() {
        return carSaveTitle;
    }

    public String getCarReserveTitle() {
        return carReserveTitle;
    }

    public String getCarUpgradeTitle() {
        return carUpgradeTitle;
    }
}
