/*
 * Response data for the recommended-topic screen. It carries the topic list, the car series the
 * passenger has ridden in, the current car series, the guide steps, the user and the driver page
 * URL. Any field whose key is absent stays null.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class McRecommendTopicData extends BtsBaseObject {
    /**
     * Topics come from the "topics" key; an empty JSON array gives an empty list rather than null.
     */
    @SerializedName(value = "topics")
    public ArrayList<McTopic> recommendTopicInfoList;
    /**
     * Filled from passenger_rided_cars as McCarSeriesInfo objects, not as McPassengerRidedCarInfo.
     */
    @SerializedName(value = "passenger_rided_cars")
    public ArrayList<McCarSeriesInfo> ridedCarInfoList;
    /**
     * 车迷会车车系信息
     */
    @SerializedName(value = "car")
    public McCarSeriesInfo mcCar;
    /**
     * 引导信息列表
     */
    @SerializedName(value = "guiders")
    public ArrayList<McGuidersInfo> mcGuidersInfoList;

    /**
     * 车迷会用户信息
     */
    @SerializedName(value = "user")
    public McAuthor mcKbUsr;

    /**
     * driver发布页url地址
     */
    @SerializedName(value = "driver_url")
    public String driverUrl;

    public McRecommendTopicData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
