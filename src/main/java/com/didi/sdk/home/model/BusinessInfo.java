/*
 * Holds one business line's identifiers in string and int form, plus an optional second-level
 * string id, and a Bundle of extras read and written under the KEY_ constants. The class extends
 * java.util.Observable, but only setSecondBusinessId marks the object changed and notifies
 * observers. Every other setter and put method updates silently. Observers must be registered
 * through addObserver before setSecondBusinessId is called to receive that notification.
 */
package com.didi.sdk.home.model;

import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.log.Logger;

import java.util.Observable;

public class BusinessInfo extends Observable {

    public static final String BUNDLE_KEY_BUSINESS_ID = "BUNDLE_KEY_BUSINESS_ID";

    public static final String KEY_DEFAULT_MAP_ICON_ID = "default_map_icon_id";
    public static final String KEY_CITY_ID = "city_id";
    public static final String KEY_OPEN_STATUS = "open_status";
    public static final String KEY_BIZ_NAME = "biz_name";
    public static final String KEY_LINK_URL = "link_url";
    public static final String KEY_LINK_TEXT = "link_text";
    public static final String KEY_MENU_DES = "menu_des";


    /**
     * Created in the constructor, so the get and put helpers never see a null bundle. For an
     * absent key, getString returns null and getInt returns 0.
     */
    private Bundle bundle;

    /**
     * 业务线
     */
    private String businessId;
    private int businessIdInt;

    /**
     * 二级业务线
     */
    private String secondBusinessId;
    private int secondBusinessIdInt;


    public BusinessInfo(String businessId, int businessIdInt) {
        this.businessId = businessId;
        this.businessIdInt = businessIdInt;
        bundle = new Bundle();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    public int getInt(String key) {
        return bundle.getInt(key);
    }

    public String getSecondBusinessId() {
        // Observable does not override toString, so the log shows the default identity string,
        // which tells apart which instance was read.
        Logger.t("BusinessInfo").normalLog("BusinessInfo getSecondBusinessId:" + secondBusinessId + "," + this.toString());
        return secondBusinessId;
    }

    public void setSecondBusinessId(String secondBusinessId) {
        this.secondBusinessId = secondBusinessId;
        Logger.i("BusinessInfo setSecondBusinessId:" + secondBusinessId + "," + this.toString());
        // The order matters: notifyObservers only notifies when the changed flag is set, and it
        // clears the flag afterwards. Without this call, observers would not be told. The
        // no-argument notifyObservers passes null as the update argument.
        setChanged();
        notifyObservers();
    }

    /**
     * Widens setChanged from protected to public so outside callers can raise the changed flag
     * before calling notifyObservers themselves.
     */
    @Override
    public void setChanged() {
        super.setChanged();
    }

    public int getBusinessIdInt() {
        return businessIdInt;
    }

    public void setBusinessIdInt(int businessIdInt) {
        this.businessIdInt = businessIdInt;
    }

    public int getSecondBusinessIdInt() {
        return secondBusinessIdInt;
    }

    /**
     * Unlike setSecondBusinessId, this neither sets the changed flag nor notifies observers.
     */
    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
