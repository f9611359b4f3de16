/*
 * Carries the three third-party cards as public Gson-filled fields, and a card that was not
 * returned stays null.
 */
package com.didi.carmate.service.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * 第三方服务卡片的查询结果: 请求了哪些卡片就只返回哪些
 */
public class ServiceThirdPartyResult extends BtsBaseObject {

    /** 与errNo相同, 供按服务端字段名读取的调用方使用 */
    public transient int errno;

    @SerializedName("car_save")
    public ServiceCarSaveItem carSave;

    @SerializedName("car_reserve")
    public ServiceCarReserveItem carReserve;

    @SerializedName("car_upgrade")
    public ServiceCarUpgradeItem carUpgrade;

    @Override
    public boolean isAvailable() {
        // errno is refreshed only here, so it reads 0 until isAvailable has been called.
        errno = errNo;
        return super.isAvailable();
    }
}
