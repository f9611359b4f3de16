/*
 * Opens the address suggestion page for a hybrid web page and sends the chosen address back to
 * that page as JSON. startSugPage parses the JS arguments into a SugPageEntity with Gson, keeps
 * the JS callback and passes the entity to startAddressPage, which builds an AddressParam and
 * starts the address picker with the shared request code. The host has to forward its activity
 * result to onActivityResult, which checks the request code, serializes the picked base_info and
 * answers the stored callback once, then clears it. Because the callback lives in a single field,
 * a second startSugPage call before a result arrives replaces the first caller's callback.
 */
package com.didi.sdk.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.fusionbridge.entity.AddressInfo;
import com.didi.sdk.fusionbridge.entity.CityInfo;
import com.didi.sdk.fusionbridge.entity.LoginDelegate;
import com.didi.sdk.fusionbridge.entity.LogionCallback;
import com.didi.sdk.fusionbridge.entity.SugPageEntity;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.Location;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.google.gson.Gson;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

import org.json.JSONObject;

public class SugPageModule extends BaseHybridModule {

    private Logger logger = LoggerFactory.getLogger("SugPageModule");


    /**
     * Taken from the container in the constructor; the cast throws ClassCastException when the
     * container's activity is not a FragmentActivity. startSugPage needs it for
     * getSupportFragmentManager.
     */
    private FragmentActivity activity;

    /**
     * JS callback waiting for the picker's answer; it is set before the picker starts and set back
     * to null once an answer has been sent.
     */
    private CallbackFunction callback;

    /**
     * Static, so every instance starts the picker with 100, and onActivityResult ignores results
     * that carry any other code.
     */
    private static int requestCode = 100;



    private static String logTag = "SugPageModule";

    public SugPageModule(HybridableContainer container) {
        super(container);

        activity = (FragmentActivity) container.getActivity();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @JsInterface("startSugPage")
    public void startSugPage(JSONObject jsonObject , CallbackFunction callback){

        Log.d(logTag,"params = " + jsonObject.toString());

        // Gson fills SugPageEntity fields from the matching JSON keys; when the entity is null the
        // method returns without calling the JS callback.
        SugPageEntity sugPageEntity = new Gson().fromJson(jsonObject.toString(), SugPageEntity.class);
        if(sugPageEntity == null){
            Log.d(logTag,"sugPageEntity is null");
            return;
        }

        // The picker is started from the fragment held in the home_entrance_view container.
        Fragment mainFragment = activity.getSupportFragmentManager().findFragmentById(R.id.home_entrance_view);
        // Stored before startAddressPage so that its AddressException branch can answer this
        // caller with a cancel.
        this.callback = callback;
        startAddressPage(mainFragment,sugPageEntity);

    }


    public void startAddressPage(Fragment fragment ,SugPageEntity sugPageEntity) {
        // 地址控件参数对象
        AddressParam param = new AddressParam();
        // 注册账号Callback
        param.getUserInfoCallback = new LoginDelegate();
        // 注册管理Callback
        param.managerCallback = new LogionCallback();
        // 地址控件打开方式
        param.addressType = sugPageEntity.addressType;
        // 是否显示常用地址
        param.showCommonAddress = sugPageEntity.showCommonAddress;
        // 是否支持切换城市
        param.showSelectCity = sugPageEntity.showSelectCity;

        // 乘车时间
        param.departure_time = sugPageEntity.departureTime;
        param.order_type = sugPageEntity.orderType;

        // 地图类型，默认 soso
        param.mapType = TextUtils.isEmpty(sugPageEntity.mapType) ? "soso" : sugPageEntity.mapType;

        // 坐标类型，默认 wgs84
        param.coordinate_type = TextUtils.isEmpty(sugPageEntity.coordinatetTpe) ? "wgs84" : sugPageEntity.coordinatetTpe;
        // 请求方类型，固定传1
        param.requester_type = "1";

        // AccKey  用于请求的时候  放到AccKey 字段
        param.accKey = sugPageEntity.accKey;
        // 产品线
        param.productid = sugPageEntity.productId;

        // 当前位置信息
        param.currentAddress = getCurrentLocationInfo();

        // 是否为海外请求
        param.isGlobalRequest = sugPageEntity.isGlobalRequest;

        // 目标位置信息，未传入时使用当前位置
        if(sugPageEntity.departureAddress != null){
            // Only the coordinates and city fields of the page's departure address are carried
            // over by toPoiBaseInfo.
            param.targetAddress = toPoiBaseInfo(sugPageEntity.departureAddress);
        }else {
            param.targetAddress = getCurrentLocationInfo();
        }

        // 城市ID 取自 targetAddress 中的 city_id 字段
        if( param.targetAddress != null){
            // The city id sent with the request follows the target address, so a departure address
            // from the page overrides the current city.
            param.city_id = param.targetAddress.city_id;
        }

        // 城市集合
        param.setCities(convertCities(sugPageEntity.cityInfoList));  //把list赋值给param


        Log.d(logTag,"param :" + param.toString());
        try {
            // selectAddress starts the picker from the fragment, so the result returns under
            // requestCode 100 and ends up in onActivityResult.
            DidiAddressApiFactory.createDidiAddress(DIDIApplication.getAppContext()).selectAddress(fragment, param,
                    requestCode);
        } catch (AddressException e) {
            Log.d(logTag, "startAddressPage(MainActivity.java:289) :" + e);
            if (callback != null) {
                // A failed start answers RESULT_CANCELED with an empty string and clears the
                // callback, so the page gets exactly one reply.
                callback.onCallBack(Activity.RESULT_CANCELED, "");
                callback = null;
            }
        }
    }

    /**
     * The host must forward its results to this method; results whose request code is not 100 are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(logTag,"requestCode = " + requestCode + "resultCode = " + resultCode);

        if (SugPageModule.requestCode == requestCode) {
            // Any result other than RESULT_OK, such as RESULT_CANCELED when the user backs out, is
            // passed through with an empty payload.
            if(resultCode !=  Activity.RESULT_OK){
                callback.onCallBack(resultCode,"");
                callback = null;
                return;
            }

            // The picker returns its AddressResult as a Serializable extra under
            // "ExtraAddressResult".
            AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (addressResult != null && addressResult.address != null && addressResult.address.base_info != null) {
                // 将选择的地址信息回传给页面
                Log.d(logTag,"addressResult = " + addressResult.toString());
                Gson responseGson = new Gson();
                // Only base_info goes back to the page, as Gson JSON.
                String addressJson = responseGson.toJson(addressResult.address.base_info);
                callback.onCallBack(resultCode,addressJson);
                callback = null;
            }else{
                // A RESULT_OK result without an address still reports RESULT_OK, with an empty
                // string, so the page has to check the payload.
                callback.onCallBack(resultCode,"");
                callback = null;
            }
        }
    }

    /**
     * Copies each CityInfo field by field into a new RpcCity and keeps the list order; a null or
     * empty list gives an empty list, never null.
     */
    private ArrayList<RpcCity>  convertCities(ArrayList<CityInfo> cityInfoList) {
        ArrayList<RpcCity> cities = new ArrayList<RpcCity>();
        if(cityInfoList == null || cityInfoList.isEmpty()){
            return cities;
        }

        for(CityInfo cityInfo : cityInfoList){
            RpcCity rpcCity = new RpcCity();
            rpcCity.cityId = cityInfo.cityId;
            rpcCity.name = cityInfo.name;
            rpcCity.cityNamePinyin = cityInfo.cityNamePinyin;
            rpcCity.group = cityInfo.group;
            rpcCity.tags = cityInfo.tags;
            rpcCity.lat = cityInfo.lat;
            rpcCity.lng = cityInfo.lng;

            cities.add(rpcCity);
        }

        return cities;

    }


    /**
     * Copies only lat, lng, city id and city name, so every other RpcPoiBaseInfo field keeps its
     * default; addressInfo must not be null.
     */
    private RpcPoiBaseInfo toPoiBaseInfo(AddressInfo addressInfo){
        RpcPoiBaseInfo rpcPoiBaseInfo = new RpcPoiBaseInfo();
        rpcPoiBaseInfo.lat = addressInfo.lat;
        rpcPoiBaseInfo.lng = addressInfo.lng;
        rpcPoiBaseInfo.city_id = addressInfo.cityId;
        rpcPoiBaseInfo.city_name = addressInfo.cityName;

        return  rpcPoiBaseInfo;
    }


    /**
     * With no last known location, lat and lng stay 0.0, while the city id and name are still read
     * from ReverseLocationStore.
     */
    private RpcPoiBaseInfo getCurrentLocationInfo() {
        DIDILocation currentLocation = Location.getLastKnownLocation(DIDIApplication.getAppContext());
        double longitude = 0.0D;
        double latitude = 0.0D;
        if (currentLocation != null) {
            longitude = currentLocation.getLongitude();
            latitude = currentLocation.getLatitude();
        }
        RpcPoiBaseInfo currentAddressInfo = new RpcPoiBaseInfo();
        currentAddressInfo.lat = latitude;
        currentAddressInfo.lng = longitude;
        currentAddressInfo.city_id = ReverseLocationStore.getsInstance().getCityId();
        currentAddressInfo.city_name = ReverseLocationStore.getsInstance().getCityName();
        return currentAddressInfo;
    }


}
