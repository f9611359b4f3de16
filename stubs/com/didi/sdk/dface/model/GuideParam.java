/*
 * Stand-in for the face-check SDK's start parameters (com.didi.sdk.dface.model): the business,
 * the user's token and position, and what the page passes through.
 */
package com.didi.sdk.dface.model;

public class GuideParam {
    public int bizCode;
    public String token;
    public String lat;
    public String lng;
    public int productType;
    public String a3;
    public String bizEventPrefix;
    public String apolloName;
    public String data;
    public String userInfo;
}
