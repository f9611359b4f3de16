/*
 * Serializable, cloneable bundle of settings for the address selection pages. It holds an address
 * type from the constants below, product and map identifiers, search text and hint, city options,
 * display flags, reference locations, and callbacks for user info and login.
 * getAddressTypeDescribe turns the type into a hint string, and clone makes a field-by-field copy.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地址选择页（搜索、常用地址、城市）的入参
 */
public class AddressParam implements Serializable, Cloneable {
    public static final int ADDRESS_TYPE_START = 1; // 起点
    public static final int ADDRESS_TYPE_END = 2; // 终点
    public static final int ADDRESS_TYPE_HOME = 3; // 家
    public static final int ADDRESS_TYPE_COMPANY = 4; // 公司
    public static final int ADDRESS_TYPE_WAYPOINT = 5; // 途经点

    public int addressType = ADDRESS_TYPE_START;
    public int productid;
    public String accKey;
    public String mapType;
    public String sdkMapType;
    public String coordinate_type;
    public String requester_type;
    public String order_type = "0";
    public String entrancePageId;
    public String departure_time;
    public String searchHint;
    public String query;
    /**
     * Starts at -1; PoiBaseApi.poiParams sends it as city_id.
     */
    public int city_id = -1;
    public String mansearch;
    public boolean isGlobalRequest;
    public boolean isCrossCity;
    public boolean showSelectCity = true;
    public boolean canSelectCity = true;
    public boolean showAllCity;
    public boolean showCommonAddress = true;
    public boolean isShowCommonAddress = true;
    public boolean isShowLocation = true;
    public boolean hideHomeCompany;
    public CommonAddressControlType commonAddressControlType;
    /** 用户当前位置 */
    public RpcPoiBaseInfo currentAddress;
    /** 检索的中心：选中的地点，没有时用当前位置 */
    public RpcPoiBaseInfo targetAddress;
    /**
     * PoiBaseApi.poiParams reads token and uid from this callback; when it is null those keys are
     * left out of the request.
     */
    public AddressGetUserInfoCallback getUserInfoCallback;
    public AddressManagerCallback managerCallback;
    /**
     * The setter and getter store and return the same list object without copying it.
     */
    private ArrayList<RpcCity> cities;

    public void setCities(ArrayList<RpcCity> cities) {
        this.cities = cities;
    }

    public ArrayList<RpcCity> getCities() {
        return cities;
    }

    /**
     * 输入框的默认提示：按地址类型取文案
     */
    public String getAddressTypeDescribe(android.content.Context context) {
        int resId;
        // Only start, home and company have their own hints. End, waypoint and any other value
        // fall to the end hint; for example, ADDRESS_TYPE_WAYPOINT (5) shows the end hint.
        switch (addressType) {
            case ADDRESS_TYPE_START:
                resId = com.sdk.address.R.string.poi_one_address_hint_start;
                break;
            case ADDRESS_TYPE_HOME:
                resId = com.sdk.address.R.string.poi_one_address_hint_home;
                break;
            case ADDRESS_TYPE_COMPANY:
                resId = com.sdk.address.R.string.poi_one_address_hint_company;
                break;
            default:
                resId = com.sdk.address.R.string.poi_one_address_hint_end;
                break;
        }
        return context.getString(resId);
    }

    /**
     * 浅拷贝：地址、回调与城市列表与原对象共用
     */
    @Override
    public AddressParam clone() {
        try {
            // The class implements Cloneable, so this cannot throw; the catch only turns the
            // checked exception into an AssertionError.
            return (AddressParam) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Only addressType, productid, city_id and query are printed.
        return "AddressParam{addressType=" + addressType + ", productid=" + productid + ", city_id=" + city_id
                + ", query=" + query + "}";
    }
}
