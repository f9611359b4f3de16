/*
 * Stand-in for the map SDK's vendor choice (com.didi.common.map.MapVendor). This build renders no
 * map, so the vendor only names which one the code asked for.
 */
package com.didi.common.map;

public enum MapVendor {
    DIDI,
    TENCENT,
    GOOGLE,
    AMAP,
    BAIDU
}
