/*
 * Plain holder: mac and ssid default to null, the numbers to 0 and connect to false.
 */
package com.didi.loc.business.locatepoi;

/**
 * 一个 wifi 热点：mac、信号强度、频率、ssid（十六进制）、是否已连接、扫描距今的秒数
 */
public class wifi_info_t {
    public String mac;
    public long level;
    public long frequency;
    public String ssid;
    public boolean connect;
    public long time_diff;
}
