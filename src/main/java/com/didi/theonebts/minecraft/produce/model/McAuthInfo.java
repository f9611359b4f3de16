/*
 * Holds the signed-in user's driving age and certified car age, both as strings, which Gson fills
 * from the JSON keys driver_age and car_age; it is Serializable, so Java serialization can store
 * or pass it.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class McAuthInfo implements Serializable {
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

    public McAuthInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
