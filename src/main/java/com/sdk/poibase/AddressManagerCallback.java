package com.sdk.poibase;

import android.content.Context;

/**
 * @Brief 地址 SDK 需要登录时交给业务方处理
 */
public interface AddressManagerCallback {
    /**
     * 去登录；坐标与名称是登录前选中的地点
     */
    void toLogin(Context context, double lat, double lng, String displayName);
}
