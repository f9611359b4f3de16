/*
 * Stand-in for the face SDK's request parameters (com.didichuxing.diface.DiFaceParam): who asks for the face
 * check (business code, token, user info), where, and the permissions the caller found denied.
 */
package com.didichuxing.diface;

import java.io.Serializable;

public class DiFaceParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private int bizCode;
    private String token;
    private String userInfo;
    private double lat;
    private double lng;
    private String a3;
    private String data;
    private String[] permissionDenied;
    private String sessionId;
    private String brand;
    private String model;
    private String netType;

    public int getBizCode() {
        return bizCode;
    }

    public void setBizCode(int bizCode) {
        this.bizCode = bizCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getA3() {
        return a3;
    }

    public void setA3(String a3) {
        this.a3 = a3;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String[] getPermissionDenied() {
        return permissionDenied;
    }

    public void setPermissionDenied(String[] permissionDenied) {
        this.permissionDenied = permissionDenied;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The device's maker, model and network kind, sent along with the check. */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }
}
