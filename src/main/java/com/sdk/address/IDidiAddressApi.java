package com.sdk.address;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import com.sdk.address.address.AddressException;
import com.sdk.address.city.CityParam;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

/**
 * Opens the address, common-address and city pages, and calls the common-address and city-list
 * services. Page methods hand their result back through onActivityResult under the caller's
 * requestCode. Service methods report through ResultCallback instead. Each page method has an
 * Activity form and a Fragment form, plus a form without createNewTask. In the implementation,
 * forms without createNewTask pass true, which adds FLAG_ACTIVITY_CLEAR_TOP and
 * FLAG_ACTIVITY_SINGLE_TOP.
 */
public interface IDidiAddressApi {

    /**
     * Both result codes equal Activity.RESULT_OK, so resultCode alone cannot tell an address
     * result from a city result. Tell them apart by requestCode.
     */
    int RESULT_ADDRESS = Activity.RESULT_OK;
    int RESULT_CITY = Activity.RESULT_OK;

    /**
     * 地址选择
     *
     * @param activity
     * @param addressParam
     * @param requestCode
     */
    void selectAddress(Activity activity, AddressParam addressParam, int requestCode) throws AddressException;

    /**
     * 地址选择
     * @param activity
     * @param addressParam
     * @param requestCode
     * @param createNewTask 是否以FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP启动页面
     */
    void selectAddress(Activity activity, AddressParam addressParam, int requestCode, boolean createNewTask) throws AddressException;


    /**
     * 地址选择
     *
     * @param fragment
     * @param addressParam
     * @param requestCode
     * @throws AddressException
     */
    void selectAddress(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException;

    /**
     * 地址选择
     * @param fragment
     * @param addressParam
     * @param requestCode
     * @param createNewTask 是否以FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP启动页面
     */
    void selectAddress(Fragment fragment, AddressParam addressParam, int requestCode, boolean createNewTask) throws AddressException;

    /**
     * 选择常用地点
     *
     * @param activity
     * @param addressParam
     * @param requestCode
     */
    void setCommonAddress(Activity activity, AddressParam addressParam, int requestCode) throws AddressException;

    /**
     * 设置常用地点
     * @param activity
     * @param addressParam
     * @param requestCode
     * @param createNewTask 是否以FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP启动页面
     * @throws AddressException
     */
    void setCommonAddress(Activity activity, AddressParam addressParam, int requestCode, boolean createNewTask) throws AddressException;

    /**
     * 选择常用地点
     *
     * @param fragment
     * @param addressParam
     * @param requestCode
     */
    void setCommonAddress(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException;

    /**
     * 设置常用地点
     * @param fragment
     * @param addressParam
     * @param requestCode
     * @param createNewTask 是否以FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP启动页面
     */
    void setCommonAddress(Fragment fragment, AddressParam addressParam, int requestCode, boolean createNewTask) throws AddressException;

    /**
     * 选择城市
     *
     * @param activity
     * @param cityParam
     * @param requestCode
     */
    void selectCity(Activity activity, CityParam cityParam, int requestCode);

    /**
     * 选择城市
     * @param activity
     * @param cityParam
     * @param requestCode
     * @param createNewTask 是否以FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP启动页面
     */
    void selectCity(Activity activity, CityParam cityParam, int requestCode, boolean createNewTask);

    /**
     * 选择城市
     *
     * @param fragment
     * @param cityParam
     * @param requestCode
     */
    void selectCity(Fragment fragment, CityParam cityParam, int requestCode);

    /**
     * 选择城市
     * @param fragment
     * @param cityParam
     * @param requestCode
     * @param createNewTask 是否以FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP启动页面
     */
    void selectCity(Fragment fragment, CityParam cityParam, int requestCode, boolean createNewTask);

    /**
     * 获取常用地址
     *
     * @param context
     * @param addressParam
     * @param callback
     */
    void getCommonAddress(Context context, AddressParam addressParam, ResultCallback<ArrayList<RpcCommonPoi>> callback) throws AddressException;

    /**
     * 设置常用地址
     *
     * @param context
     * @param addressParam
     * @param commonPoi
     * @param callback
     */
    void setCommonAddress(Context context, AddressParam addressParam, RpcPoi commonPoi, ResultCallback<RpcCommon> callback) throws AddressException;

    /**
     * 删除常用地址
     *
     * @param context
     * @param addressParam
     * @param commonId
     * @param callback
     * @throws AddressException
     */
    void deleteCommonAddress(Context context, AddressParam addressParam, String commonId, ResultCallback<RpcCommon> callback) throws AddressException;

    /**
     * 获取城市列表
     *
     * @param context
     * @param model
     * @param cacheFlag
     * @param displayFlag
     * @param callback
     */
    void getCityList(Context context, int model, boolean cacheFlag, boolean displayFlag, ResultCallback<ArrayList<RpcCity>> callback);

}
