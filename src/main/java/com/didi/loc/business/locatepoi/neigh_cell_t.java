/*
 * Plain holder whose lac, cid and rssi are longs defaulting to 0.
 */
package com.didi.loc.business.locatepoi;

/**
 * 一个邻区基站
 */
public class neigh_cell_t {
    public long lac;
    public long cid;
    public long rssi;
}
