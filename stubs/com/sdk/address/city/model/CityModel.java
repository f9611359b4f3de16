/*
 * Stand-in for the address SDK's city model (com.sdk.address.city.model.CityModel): the city list
 * through the RPC library (GET /poiservice/citylist?version=N -> RpcCities, an empty groups list
 * when the cached version is current), and its cache in the app's preferences as JSON.
 */
package com.sdk.address.city.model;

import android.content.Context;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.google.gson.Gson;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.city.RpcCities;

public class CityModel {
    private static final String PREFS = "sdk_address_city_cache";

    @Path("/poiservice")
    interface CityService extends RpcService {
        @Path("/citylist")
        @Deserialization(GsonDeserializer.class)
        void cityList(@QueryParameter("version") int version, Callback<RpcCities> callback);
    }

    private final Context context;

    public CityModel(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void getCityList(int version, ResultCallback<RpcCities> callback) {
        new RpcServiceFactory(context).newRpcService(CityService.class, "https://poimap.didiglobal.com")
                .cityList(version, callback);
    }

    public RpcCities getCitiesCache() {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("cities", null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, RpcCities.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void setCitiesCache(RpcCities cities) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("cities", cities == null ? null : new Gson().toJson(cities)).apply();
    }
}
