/*
 * Implements IPoiBaseApi on an RPC library. The constructor builds a PoiService proxy against one
 * of two base URLs, chosen by the global flag. Each call turns its input into a query-parameter
 * map and passes the library a ListenerCallback. Reverse geocoding takes its map from
 * PoiInfoParam.getParamMap, while history and click records share poiParams, which merges fields
 * from AddressParam and the chosen poi. Gson parses each response, which is then passed to the
 * IHttpListener on success or failure; requestPoiInfo and requestGlobalPoiInfo both forward to
 * sendHistory.
 */
package com.sdk.poibase;

import android.content.Context;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @Brief POI 基础服务的实现：经 RPC 库请求 POI 服务
 *
 * GET /poiservice/reversegeo (PoiInfoParam 的参数) -> ReverseStationsInfo
 * GET /poiservice/addhistory, /poiservice/recordclick (地点与地址参数) -> errno/errmsg
 */
public class PoiBaseApi implements IPoiBaseApi {
    /** 国内与海外的 POI 服务地址 */
    static final String URL_CHINA = "https://poimap.didiglobal.com";
    static final String URL_GLOBAL = "https://poimap-global.didiglobal.com";

    /**
     * Interface and method paths are joined, so reverseGeo requests /poiservice/reversegeo on the
     * base URL fixed at construction.
     */
    @Path("/poiservice")
    interface PoiService extends RpcService {
        @Path("/reversegeo")
        @Deserialization(GsonDeserializer.class)
        void reverseGeo(@QueryParameter("") Map<String, Object> params, Callback<ReverseStationsInfo> callback);

        @Path("/addhistory")
        @Deserialization(GsonDeserializer.class)
        void addHistory(@QueryParameter("") Map<String, Object> params, Callback<HttpResultBase> callback);

        @Path("/recordclick")
        @Deserialization(GsonDeserializer.class)
        void recordClick(@QueryParameter("") Map<String, Object> params, Callback<HttpResultBase> callback);
    }

    private final Context context;
    private final PoiService service;

    /**
     * Package-private, so instances are created only from within com.sdk.poibase.
     */
    PoiBaseApi(Context context, boolean global) {
        // Keeps the application context when there is one, so the long-lived service does not hold
        // an Activity passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // URL_GLOBAL is used when global is true, otherwise URL_CHINA. The choice is fixed for
        // this instance, so switching region needs a new PoiBaseApi.
        service = new RpcServiceFactory(this.context).newRpcService(PoiService.class, global ? URL_GLOBAL : URL_CHINA);
    }

    @Override
    public void fetchPoiInfo(PoiInfoParam param, IHttpListener<ReverseStationsInfo> listener) {
        service.reverseGeo(param.getParamMap(context), new ListenerCallback<ReverseStationsInfo>(listener));
    }

    @Override
    public void sendHistory(AddressParam param, RpcPoiBaseInfo poi, IHttpListener listener) {
        service.addHistory(poiParams(param, poi), new ListenerCallback<HttpResultBase>(listener));
    }

    @Override
    public void recordClickPoi(AddressParam param, RpcPoiBaseInfo poi, IHttpListener listener) {
        service.recordClick(poiParams(param, poi), new ListenerCallback<HttpResultBase>(listener));
    }

    public void requestPoiInfo(AddressParam param, RpcPoiBaseInfo poi, IHttpListener listener) {
        // Sends the same request as sendHistory, with param and poi passed unchanged to poiParams.
        sendHistory(param, poi, listener);
    }

    public void requestGlobalPoiInfo(AddressParam param, RpcPoiBaseInfo poi, IHttpListener listener) {
        sendHistory(param, poi, listener);
    }

    private static Map<String, Object> poiParams(AddressParam param, RpcPoiBaseInfo poi) {
        Map<String, Object> m = new HashMap<>();
        // A null param or a null poi only drops that group of keys. For example, a null poi sends
        // just the request settings with no location, and both null give an empty map.
        if (param != null) {
            m.put("product_id", param.productid);
            m.put("acc_key", param.accKey);
            m.put("map_type", param.mapType);
            m.put("coordinate_type", param.coordinate_type);
            m.put("requester_type", param.requester_type);
            m.put("address_type", param.addressType);
            m.put("city_id", param.city_id);
            // token and uid are read from the callback at request time, so each request carries
            // the current values.
            if (param.getUserInfoCallback != null) {
                m.put("token", param.getUserInfoCallback.getToken());
                m.put("uid", param.getUserInfoCallback.getUid());
            }
        }
        if (poi != null) {
            m.put("poi_id", poi.poi_id);
            m.put("displayname", poi.displayname);
            m.put("address", poi.address);
            m.put("lat", poi.lat);
            m.put("lng", poi.lng);
            // The poi's own city goes under poi_city_id, so it does not replace city_id taken from
            // the param.
            m.put("poi_city_id", poi.city_id);
            m.put("srctag", poi.srctag);
        }
        return m;
    }

    /** RPC 回调转给 IHttpListener；没有监听者时丢弃结果 */
    private static final class ListenerCallback<T> implements RpcService.Callback<T> {
        /**
         * A raw IHttpListener lets one class serve both ReverseStationsInfo and HttpResultBase
         * results; this is why onSuccess is marked unchecked.
         */
        private final IHttpListener listener;

        ListenerCallback(IHttpListener listener) {
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(T result) {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }

        @Override
        public void onFailure(IOException e) {
            if (listener != null) {
                // The IOException from the RPC library is passed to onFail unchanged.
                listener.onFail(e);
            }
        }
    }
}
