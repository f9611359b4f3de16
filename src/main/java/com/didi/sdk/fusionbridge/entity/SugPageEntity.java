/*
 * Serializable set of options for an address suggestion page: request details such as product
 * line, order type, map and coordinate system, display switches, a city list and two addresses.
 */
package com.didi.sdk.fusionbridge.entity;

import com.didi.hotpatch.Hack;

import java.io.Serializable;
import java.util.ArrayList;

public class SugPageEntity implements Serializable {
    public String departureTime; //出发时间
    public String accKey;
    public int addressType;
    public String coordinatetTpe;  //坐标系
    public String mapType;   //地图类型
    public int productId;  //产品线Id
    public String orderType; //订单类型
    public boolean showSelectCity = true;//是否需要城市选择条 true为显示 false未不显示，默认为显示
    public boolean showCommonAddress = true;//是否显示常用地址，默认为显示
    public boolean isGlobalRequest = false;//是否在全球地址库选点
    /**
     * The city list and both addresses start as null until a caller assigns them.
     */
    public ArrayList<CityInfo> cityInfoList;
    public AddressInfo departureAddress;
    public AddressInfo locationAddress;

    public SugPageEntity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
