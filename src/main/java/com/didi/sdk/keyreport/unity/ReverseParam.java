/*
 * Plain holder for reverse-geocoding request fields. Apart from the isPassenger and map type
 * defaults, strings start null, numbers zero and flags false.
 */
package com.didi.sdk.keyreport.unity;

/**
 * 逆地址请求的参数
 */
public class ReverseParam {
    public int productid;
    public String isPassenger = "1";
    public String mapType = "soso";
    public String mapSdkType = "soso";
    public double reverseLat;
    public double reverseLng;
    public double userLat;
    public double userLng;
    public boolean isHistory;
    public boolean isFilterRecom;
    public boolean isFence;
    public String phoneNum;
    public String passengerId;
    public String strategy;
    public String maplevel;
}
