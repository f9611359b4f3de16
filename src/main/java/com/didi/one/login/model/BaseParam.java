package com.didi.one.login.model;

import android.content.Context;
import android.os.Build;

import com.didi.one.login.globalization.GlobalizationController;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.utils.SecurityUtil;
import com.didi.sdk.util.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Common fields of every login request: device, app and login-role facts. imei and suuid are set
 * when the object is built, before the subclass's own field initializers run, so those may use
 * them; the rest is filled by buildCommonParam.
 */
public class BaseParam implements Serializable {

    public String imei = SystemUtil.getIMEI();
    public String suuid = SecurityUtil.getSUUID();

    public String appversion;
    public String model;
    public String os;
    public String channel;
    public String lang;
    public String city_id;
    public String lat;
    public String lng;
    public int role;
    public int source;
    public String originid;
    public String datatype = "1";

    public void buildCommonParam(Context context) {
        appversion = SystemUtil.getVersionName();
        model = Build.MODEL;
        os = Build.VERSION.RELEASE;
        channel = SystemUtil.getChannelId();
        lang = GlobalizationController.getLanguage();
        city_id = GlobalizationController.getCityId();
        lat = GlobalizationController.getLat(context);
        lng = GlobalizationController.getLng(context);
        LoginStore store = LoginStore.getInstance();
        role = store.getRole();
        source = store.getSource();
        originid = store.getOriginId();
    }

    /**
     * Every non-null field (the subclass's too) as text, for requests that send a query map.
     */
    public Map<String, String> getBaseMap() {
        Map<String, String> map = new HashMap<>();
        JsonObject object = new Gson().toJsonTree(this).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value != null && !value.isJsonNull()) {
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + new Gson().toJson(this);
    }
}
