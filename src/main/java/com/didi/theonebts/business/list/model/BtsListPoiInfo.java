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
}
