/*
 * Plain holder of the map vendor and the user's phone number, product id and passport token.
 */
package com.didi.sdk.map.walknavi.didiwalkline;

import com.didi.common.map.MapVendor;

/**
 * 自研步行线路的用户公共参数
 */
public class CommonInitParams {
    public MapVendor mapType;
    public String phoneNum;
    public int productId;
    public String passportToken;
}
