/*
 * Builds the KD gateway query as a sorted String map. Callers fill the typed fields through the
 * setters, then call putAll to copy them in under fixed key names. Because the class is a TreeMap,
 * iteration follows key order, not the order of the calls: api, apiVersion, appKey, appVersion,
 * hwId, mobileType, osType, osVersion, sign, timestamp, ttid.
 */
package com.didi.one.login.model;

import java.util.TreeMap;

/**
 * KD gateway query: which api is called and by which app and device; sign is set last, over the sorted values.
 */
public class GetKDTokenParam extends TreeMap<String, String> {
    /**
     * These fields are kept apart from the map entries. A setter alone changes nothing in the map,
     * so a value set after putAll stays out of it until putAll runs again.
     */
    private String api;
    private String apiVersion;
    private String appKey;
    private String appVersion;
    private String hwId;
    private String mobileType;
    private String osType;
    private String osVersion;
    private String timestamp;
    private String ttid;
    private String sign;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getHwId() {
        return hwId;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Copies the fields set so far into the map, skipping nulls.
     */
    public void putAll() {
        // Entries are written with put, so a second putAll overwrites earlier values. A field set
        // back to null after an earlier putAll keeps its old entry, because nulls are skipped
        // rather than removed.
        if (api != null) {
            put("api", api);
        }
        if (apiVersion != null) {
            put("apiVersion", apiVersion);
        }
        if (appKey != null) {
            put("appKey", appKey);
        }
        if (appVersion != null) {
            put("appVersion", appVersion);
        }
        if (hwId != null) {
            put("hwId", hwId);
        }
        if (mobileType != null) {
            put("mobileType", mobileType);
        }
        if (osType != null) {
            put("osType", osType);
        }
        if (osVersion != null) {
            put("osVersion", osVersion);
        }
        if (timestamp != null) {
            put("timestamp", timestamp);
        }
        if (ttid != null) {
            put("ttid", ttid);
        }
        // sign is copied only if it was set before this call; a sign set later needs another
        // putAll.
        if (sign != null) {
            put("sign", sign);
        }
    }
}
