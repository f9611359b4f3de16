/*
 * Plain data holder for a place shown in order lists. It carries a name, type, address,
 * coordinates, province, city and district names, and ranking and precision fields. It also
 * carries the start, end, passenger-count and time fields of an order from the reservation list.
 * It has no logic; every field is public and set directly.
 */
package com.didi.theonebts.business.list.model;

/**
 * 在订单列表中，Poi信息参数
 */
public class BtsListPoiInfo {

    public String poiName;

    /**
     * 类型
     */
    public int poiType;
    public String poiAddress;
    public double latitude;
    public double longitude;
    public String provinceName;
    public String cityName;
    public String districtName;
    public int sortOrder;    //最近搜索排序
    public String code;
    public int level;
    public double radius;
    public boolean isDefault;//是否默认地址
    public int distanceLevel; //距离级别
    public double accuracy;//精确度

    // 预约列表（/beatles/psg_reserve_list）的起终点与订单信息
    public String orderId;
    public int fromCityId;
    public double fromLat;
    public double fromLng;
    public String fromName;
    public int toCityId;
    public double toLat;
    public double toLng;
    public String toName;
    public int passengerNum;
    public String psgNumInfo;
    public String setupTime;
    public String endTime;
    public boolean isCarPooling;//是否拼座
}
