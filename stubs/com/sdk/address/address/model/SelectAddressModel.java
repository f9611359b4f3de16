/*
 * Stand-in for the address SDK's address model (com.sdk.address.address.model.SelectAddressModel).
 * The requests go through the RPC library (its stand-in sends them to the local backend):
 *   GET  /poiservice/recommend               -> RpcRecSug (rec_poi_list, home_poi, company_poi)
 *   GET  /poiservice/sug          (query)    -> RpcRecSug (result, tips_info)
 *   GET  /poiservice/geocode      (poi_id..) -> RpcRecSug (result: the completed place)
 *   GET  /poiservice/commonaddress/get       -> RpcCommon (commonAddresses)
 *   POST /poiservice/commonaddress/set       <- name ("home"/"company") and the place; -> RpcCommon
 *   POST /poiservice/commonaddress/delete    <- primary_id; -> RpcCommon
 * Each carries the address parameters (product, city, position, token...). The common addresses
 * of a user are cached in the app's preferences as JSON.
 */
package com.sdk.address.address.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.google.gson.Gson;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.HashMap;
import java.util.Map;

public class SelectAddressModel implements ISelectAddressModel {
    static final String URL_CHINA = "https://poimap.didiglobal.com";
    static final String URL_GLOBAL = "https://poimap-global.didiglobal.com";
    private static final String PREFS = "sdk_address_common_cache";

    @Path("/poiservice")
    interface AddressService extends RpcService {
        @Path("/recommend")
        @Deserialization(GsonDeserializer.class)
        void recommend(@QueryParameter("") Map<String, Object> params, Callback<RpcRecSug> callback);

        @Path("/sug")
        @Deserialization(GsonDeserializer.class)
        void sug(@QueryParameter("") Map<String, Object> params, Callback<RpcRecSug> callback);

        @Path("/geocode")
        @Deserialization(GsonDeserializer.class)
        void geocode(@QueryParameter("") Map<String, Object> params, Callback<RpcRecSug> callback);

        @Path("/commonaddress/get")
        @Deserialization(GsonDeserializer.class)
        void getCommon(@QueryParameter("") Map<String, Object> params, Callback<RpcCommon> callback);

        @Path("/commonaddress/set")
        @Deserialization(GsonDeserializer.class)
        void setCommon(@BodyParameter("") Map<String, Object> params, Callback<RpcCommon> callback);

        @Path("/commonaddress/delete")
        @Deserialization(GsonDeserializer.class)
        void deleteCommon(@BodyParameter("") Map<String, Object> params, Callback<RpcCommon> callback);
    }

    private final Context context;
    private final AddressService service;
    private final Gson gson = new Gson();

    public SelectAddressModel(Context context, boolean isGlobal) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        service = new RpcServiceFactory(this.context).newRpcService(AddressService.class, isGlobal ? URL_GLOBAL : URL_CHINA);
    }

    static Map<String, Object> params(AddressParam param) {
        Map<String, Object> m = new HashMap<>();
        m.put("product_id", param.productid);
        m.put("acc_key", param.accKey);
        m.put("map_type", param.mapType);
        m.put("coordinate_type", param.coordinate_type);
        m.put("requester_type", param.requester_type);
        m.put("address_type", param.addressType);
        m.put("city_id", param.city_id);
        m.put("entrance_page_id", param.entrancePageId);
        m.put("departure_time", param.departure_time);
        if (param.currentAddress != null) {
            m.put("user_loc_lat", param.currentAddress.lat);
            m.put("user_loc_lng", param.currentAddress.lng);
        }
        if (param.targetAddress != null) {
            m.put("select_lat", param.targetAddress.lat);
            m.put("select_lng", param.targetAddress.lng);
            m.put("select_city_id", param.targetAddress.city_id);
        }
        if (param.getUserInfoCallback != null) {
            m.put("token", param.getUserInfoCallback.getToken());
            m.put("uid", param.getUserInfoCallback.getUid());
            m.put("phone", param.getUserInfoCallback.getPhoneNumber());
        }
        m.values().removeIf(v -> v == null);
        return m;
    }

    private static void putPoi(Map<String, Object> m, RpcPoiBaseInfo b) {
        if (b == null) {
            return;
        }
        m.put("poi_id", b.poi_id);
        m.put("displayname", b.displayname);
        m.put("address", b.address);
        m.put("lat", b.lat);
        m.put("lng", b.lng);
        m.put("poi_city_id", b.city_id);
        m.put("poi_city_name", b.city_name);
        m.values().removeIf(v -> v == null);
    }

    @Override
    public void getRecommendPoiList(AddressParam param, ResultCallback callback) {
        service.recommend(params(param), callback);
    }

    @Override
    public void getSuggestPoiList(AddressParam param, ResultCallback callback) {
        Map<String, Object> m = params(param);
        m.put("query", param.query == null ? "" : param.query);
        if (param.mansearch != null) {
            m.put("mansearch", param.mansearch);
        }
        service.sug(m, callback);
    }

    @Override
    public void getGeocodeResult(AddressParam param, RpcPoi poi, ResultCallback callback) {
        Map<String, Object> m = params(param);
        putPoi(m, poi == null ? null : poi.base_info);
        service.geocode(m, callback);
    }

    @Override
    public void getCommonAddress(AddressParam param, ResultCallback<RpcCommon> callback) {
        service.getCommon(params(param), callback);
    }

    @Override
    public void setCommonAddress(AddressParam param, RpcPoi poi, ResultCallback callback) {
        Map<String, Object> m = params(param);
        m.put("name", param.addressType == AddressParam.ADDRESS_TYPE_COMPANY ? "company" : "home");
        putPoi(m, poi == null ? null : poi.base_info);
        service.setCommon(m, callback);
    }

    @Override
    public void deleteCommonAddress(AddressParam param, String commonId, ResultCallback callback) {
        Map<String, Object> m = params(param);
        m.put("primary_id", commonId);
        service.deleteCommon(m, callback);
    }

    @Override
    public RpcCommon getCommonAddressCache(String uid) {
        String json = prefs().getString(key(uid), null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, RpcCommon.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void setCommonAddressCache(String uid, RpcCommon common) {
        SharedPreferences.Editor editor = prefs().edit();
        if (common == null) {
            editor.remove(key(uid));
        } else {
            editor.putString(key(uid), gson.toJson(common));
        }
        editor.apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String uid) {
        return "common_" + (uid == null ? "" : uid);
    }
}
