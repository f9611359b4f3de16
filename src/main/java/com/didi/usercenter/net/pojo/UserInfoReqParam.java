package com.didi.usercenter.net.pojo;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.util.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Query of the profile request: the city and phone it is asked for, with the app's version and
 * the device model and system.
 */
public class UserInfoReqParam implements Serializable {
    public String cityid;
    public String phone;
    public String appversion;
    public String model;
    public String os;

    public UserInfoReqParam(Context context, String cityId, String phone) {
        this.cityid = cityId;
        this.phone = phone;
        this.appversion = SystemUtil.getVersionName();
        this.model = Build.MODEL;
        this.os = Build.VERSION.RELEASE;
    }

    /**
     * Every non-null field as text.
     */
    public Map<String, String> getBaseMap() {
        Map<String, String> map = new HashMap<>();
        JsonObject object = new Gson().toJsonTree(this).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return map;
    }
}
