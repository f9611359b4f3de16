/*
 * Serializable profile of a user: uid, nickname, avatar URL, gender, series and model ids, series
 * name, driving age and certified car age. All fields are strings mapped from snake_case JSON keys
 * and stay null when absent.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 车迷会 用户信息
 */

public class McUserInfo implements Serializable {

    /**
     * 用户uid
     */
    @SerializedName(value = "uid")
    public String uid;

    /**
     * 用户昵称
     */
    @SerializedName(value = "nick")
    public String nick;

    /**
     * 用户头像地址
     */
    @SerializedName(value = "head_url")
    public String headUrl;

    /**
     * 用户性别
     */
    @SerializedName(value = "gender")
    public String gender;

    /**
     * 车系ID
     */
    @SerializedName(value = "series_id")
    public String seriesId;

    /**
     * 版款ID
     */
    @SerializedName(value = "model_id")
    public String modelId;

    /**
     * 车系名称
     */
    @SerializedName(value = "series_name")
    public String seriesName;

    /**
     * 当前登录用户驾龄
     */
    @SerializedName(value = "driver_age")
    public String driverAge;

    /**
     * 当前登录用户认证车龄
     */
    @SerializedName(value = "car_age")
    public String carAge;

    public McUserInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
