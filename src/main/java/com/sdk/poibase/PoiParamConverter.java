/*
 * Maps a location-picker selection param to an AddressParam by copying its fields one by one and
 * wrapping the picker's two callbacks in the address-side interfaces. toAddressParam does the
 * work, and toReportParam and convert return exactly its result. The wrappers hold the picker
 * callbacks that were set when the conversion ran. Reassigning those fields on the selection param
 * afterwards does not reach an AddressParam that was already built.
 */
package com.sdk.poibase;

import android.content.Context;

/**
 * 把选点页的参数（PoiSelectParam）转成地址接口、举报页用的 AddressParam。
 * 登录信息与登录回调包一层后沿用选点页的回调。
 */
public final class PoiParamConverter {

    private PoiParamConverter() {
    }

    public static AddressParam toAddressParam(final PoiSelectParam<?, ?> selectParam) {
        // A null selection gives null rather than an empty AddressParam, so callers must check the
        // result.
        if (selectParam == null) {
            return null;
        }
        AddressParam param = new AddressParam();
        param.addressType = selectParam.addressType;
        param.productid = selectParam.productid;
        param.accKey = selectParam.accKey;
        param.mapType = selectParam.mapType;
        // The one picker map type fills both mapType and sdkMapType, so the two always start
        // equal.
        param.sdkMapType = selectParam.mapType;
        param.coordinate_type = selectParam.coordinateType;
        param.requester_type = selectParam.requesterType;
        param.order_type = selectParam.order_type;
        param.entrancePageId = selectParam.entrancePageId;
        param.departure_time = selectParam.departure_time;
        param.searchHint = selectParam.searchHint;
        param.query = selectParam.query;
        param.city_id = selectParam.city_id;
        param.mansearch = selectParam.mansearch;
        param.isGlobalRequest = selectParam.isGlobalRequest;
        param.isCrossCity = selectParam.isCrossCity;
        param.showSelectCity = selectParam.showSelectCity;
        param.canSelectCity = selectParam.canSelectCity;
        param.showAllCity = selectParam.showAllCity;
        param.showCommonAddress = selectParam.showCommonAddress;
        param.isShowCommonAddress = selectParam.isShowCommonAddress;
        param.isShowLocation = selectParam.isShowLocation;
        param.hideHomeCompany = selectParam.hideHomeCompany;
        param.commonAddressControlType = selectParam.commonAddressControlType;
        param.currentAddress = selectParam.currentAddress;
        // 检索中心：选点页指定的地点，没有时用当前位置
        param.targetAddress = selectParam.searchTargetAddress != null
                ? selectParam.searchTargetAddress : selectParam.currentAddress;
        // A wrapper is only made when the picker supplied the callback; otherwise
        // getUserInfoCallback stays at the AddressParam default.
        if (selectParam.getUserInfoCallback != null) {
            // The callback is captured in a final local so the anonymous class can use it. Each
            // getter asks it again on every call, so the values are read at call time, not copied
            // now.
            final UserInfoCallback userInfo = selectParam.getUserInfoCallback;
            param.getUserInfoCallback = new AddressGetUserInfoCallback() {
                @Override
                public String getUid() {
                    return userInfo.getUid();
                }

                @Override
                public String getToken() {
                    return userInfo.getToken();
                }

                @Override
                public String getPhoneNumber() {
                    return userInfo.getPhoneNumber();
                }
            };
        }
        // As with the user info wrapper, this is skipped when the picker gave no manager callback.
        if (selectParam.managerCallback != null) {
            final ManagerCallback manager = selectParam.managerCallback;
            param.managerCallback = new AddressManagerCallback() {
                @Override
                public void toLogin(Context context, double lat, double lng, String displayName) {
                    // A toLogin call on the address side reaches the picker's onLocationPicked
                    // with the same context, latitude, longitude and display name.
                    manager.onLocationPicked(context, lat, lng, displayName);
                }
            };
        }
        return param;
    }

    /**
     * 举报页（新增地点 / 地址有误）用的参数，与地址接口的相同
     */
    public static AddressParam toReportParam(PoiSelectParam<?, ?> selectParam) {
        return toAddressParam(selectParam);
    }

    /**
     * Another name for toAddressParam, with the same null handling.
     */
    public static AddressParam convert(PoiSelectParam<?, ?> selectParam) {
        return toAddressParam(selectParam);
    }
}
