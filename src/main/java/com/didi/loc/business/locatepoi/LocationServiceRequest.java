/*
 * Plain data holder whose nested types mirror the request layout. The list and nested fields start
 * non-null, so callers can add wifis or neighbour cells and set sensor and user fields directly
 * without creating objects first.
 */
package com.didi.loc.business.locatepoi;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位地点查询的请求体：wifi、基站、传感器状态与用户信息
 */
public class LocationServiceRequest {
    public List<wifi_info_t> wifis = new ArrayList<>();
    public cell_info_t cell = new cell_info_t();
    public user_sensors_info_t user_sensors_info = new user_sensors_info_t();
    public user_info_t user_info = new user_info_t();
    /**
     * version, trace_id and valid_flag stay 0 until set.
     */
    public long version;
    public long trace_id;
    public int valid_flag;

    /** 主基站与邻区 */
    public static class cell_info_t {
        public long mcc;
        public long mnc_sid;
        public long lac_nid;
        public long cellid_bsid;
        public long rssi;
        public int type;
        /**
         * Empty by default; append one neigh_cell_t per neighbour.
         */
        public List<neigh_cell_t> neighcells = new ArrayList<>();
    }

    /** 传感器与开关状态 */
    public static class user_sensors_info_t {
        public long timestamp;
        public boolean wifi_open_not;
        public boolean wifi_scan_available;
        public boolean gps_open_not;
        public int connect_type;
        public int location_switch_level;
    }

    /** 用户与设备 */
    public static class user_info_t {
        public long timestamp;
        public String imei;
        public String modellevel;
        public String app_id;
        public String user_id;
    }
}
