/*
 * Holds the string keys under which CommonParams stores request parameters. The values are the
 * exact names sent with each request, so changing a value changes what the server receives. The
 * uncommented block at the end covers the device, network, language and location-fix fields
 * written by CommonParams.
 */
package com.didi.galrotra.common.net.anticheat;

import com.didi.hotpatch.Hack;

/**
 * 约定参数key
 */
public class ParamKeys {

    /**
     * token
     */
    public static final String TOKEN = "token";
    
    public static final String OID = "oid";
    
    /**
     * 纬度
     */
    public static final String LAT = "lat";
    /** 
     * 经度
     */
    public static final String LNG = "lng";

    /**
     * 版本号
     */
    public static final String VCODE = "vcode";

    /**
     * 设备ID
     */
    public static final String DEVICE_ID = "dviceid";

    /**
     * 版本
     */
    public static final String APP_VERSION = "appversion";

    /**
     * 设备型号
     */
    public static final String MODEL = "model";

    /**
     * 操作系统层版本
     */
    public static final String OS = "os";

    /**
     * IMEI
     */
    public static final String IMEI = "imei";

    /**
     * 设备指纹
     */
    public static final String SUUID = "suuid";

    /**
     * 渠道
     */
    public static final String CHANNEL = "channel";

    /**
     * 数据格式
     */
    public static final String DATA_TYPE = "datatype";
    
    /**
     * 签名
     */
    public static final String SIG = "sig";
    
    /**
     * 城市id
     */
    public static final String CITY_ID = "city_id";

    /**
     * 地图类型
     */
    public static final String MAP_TYPE = "maptype";

    /**
     * MAC and CPU carry serial numbers from SystemUtil and ANDROID_ID carries the Android ID;
     * addDeviceParams writes all three.
     */
    public static final String MAC = "mac";
    public static final String CPU = "cpu";
    public static final String ANDROID_ID = "android_id";
    /**
     * uuid is written twice per request, by both the device and the dynamic steps of CommonParams,
     * each time from PlatformService.getUuid().
     */
    public static final String UUID = "uuid";
    /**
     * networkType comes from SystemUtil.getNetworkType() and lang from
     * SidebarApi.getLocaleCode2().
     */
    public static final String NETWORK_TYPE = "networkType";
    public static final String LANG = "lang";
    /**
     * locateTime holds the location fix time divided by 1000, and locatePerm is 1 or 0 from
     * LocationHelper.isAvailable().
     */
    public static final String LOCATE_TIME = "locateTime";
    public static final String LOCATE_PERM = "locatePerm";
    /**
     * sfc_type is 1 when FwEnvironment.getFlavor() returns 2 and 0 otherwise; cur_coord_type
     * carries LocationHelper's coordinate type code.
     */
    public static final String SFC_TYPE = "sfc_type";
    public static final String CUR_COORD_TYPE = "cur_coord_type";

    public ParamKeys() {
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
