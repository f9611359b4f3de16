/*
 * Plain holder of user fields, all public Strings that default to null.
 */
package com.didi.loc.business.locatepoi;

/**
 * 定位地点查询的用户参数
 */
public class LocatePoiParam {
    public String mapSdkType;
    public String passengerId;
    public String phoneNum;
    public String token;
    public String lang;
}
