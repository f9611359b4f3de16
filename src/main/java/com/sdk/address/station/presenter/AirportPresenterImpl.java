/*
 * Loads a city's airport list through an RPC service bound to the global or the domestic host. It
 * keeps the airports from the latest reply and moves the station view through its loading, reload,
 * empty and list states. Lookups by index or poi id read that kept list, so their indexes match
 * the names handed to showAirports. A sequence counter drops replies to requests that a newer
 * loadAirports call has superseded.
 */
package com.sdk.address.station.presenter;

import android.content.Context;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.sdk.address.station.api.AirportLoader;
import com.sdk.address.station.view.StationView;
import com.sdk.poibase.RpcResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.station.Airport;
import com.sdk.poibase.model.station.AirportParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机场航站楼：请求城市的航站楼列表（GET /poiservice/airport），交给页面按名称显示
 */
public class AirportPresenterImpl implements AirportPresenter {
    static final String URL_CHINA = "https://poimap.didiglobal.com";
    static final String URL_GLOBAL = "https://poimap-global.didiglobal.com";

    /** 航站楼列表的应答 */
    public static class AirportResult extends HttpResultBase {
        public ArrayList<Airport> airports;
    }

    @Path("/poiservice")
    interface AirportService extends RpcService {
        @Path("/airport")
        @Deserialization(GsonDeserializer.class)
        void airports(@QueryParameter("") Map<String, Object> params, Callback<AirportResult> callback);
    }

    private final StationView view;
    private final AirportLoader loader;
    private final List<Airport> airports = new ArrayList<>();
    /**
     * Incremented once per loadAirports call; each callback compares its captured value with this
     * one.
     */
    private int requestSeq;

    public AirportPresenterImpl(boolean isGlobal, Context context, StationView view) {
        this.view = view;
        final AirportService service = new RpcServiceFactory(context.getApplicationContext() != null
                ? context.getApplicationContext() : context)
                .newRpcService(AirportService.class, isGlobal ? URL_GLOBAL : URL_CHINA);
        loader = new AirportLoader() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void requestAirports(AirportParam param, RpcResultCallback<T> callback) {
                Map<String, Object> query = new HashMap<>();
                query.put("area", param.area);
                query.put("lang", param.lang);
                query.put("productid", param.productid);
                query.put("acckey", param.acckey);
                // Null parameters are removed so they are not sent; a null lang, for example,
                // leaves lang out of the query.
                query.values().removeIf(v -> v == null);
                // The double cast only changes the generic type; the one caller in this class
                // passes an AirportResult callback.
                service.airports(query, (RpcResultCallback<AirportResult>) (RpcResultCallback<?>) callback);
            }
        };
    }

    @Override
    public void loadAirports(AirportParam airportParam) {
        // With calls 1 and 2 in flight, a reply to call 1 that arrives after call 2 started has
        // seq 1, not requestSeq 2, and is ignored, so stale data never replaces newer results.
        final int seq = ++requestSeq;
        view.showLoading();
        loader.requestAirports(airportParam, new RpcResultCallback<AirportResult>() {
            @Override
            public void onSuccess(AirportResult result) {
                if (seq != requestSeq) {
                    return;
                }
                // The old list is cleared before the error check, so after a failed reply
                // getAirport returns null and findIndexByPoiId returns -1.
                airports.clear();
                // A non-zero errno is treated like a null body and offers a reload; a good reply
                // with no airports shows the empty state instead.
                if (result == null || result.errno != 0) {
                    view.showReload();
                    return;
                }
                if (result.airports != null) {
                    airports.addAll(result.airports);
                }
                if (airports.isEmpty()) {
                    view.showEmpty();
                    return;
                }
                List<String> names = new ArrayList<>();
                for (Airport a : airports) {
                    names.add(a.name);
                }
                view.showAirports(names);
            }

            @Override
            public void onError(IOException e) {
                if (seq == requestSeq) {
                    airports.clear();
                    view.showReload();
                }
            }
        });
    }

    @Override
    public Airport getAirport(int index) {
        // Out-of-range indexes, including any before the first load, give null instead of
        // throwing.
        return index >= 0 && index < airports.size() ? airports.get(index) : null;
    }

    @Override
    public int findIndexByPoiId(String poiId) {
        for (int i = 0; i < airports.size(); i++) {
            Airport a = airports.get(i);
            // A null poiId never matches, airports without poi or base info are skipped, and the
            // first match wins.
            if (a.poi != null && a.poi.base_info != null && poiId != null && poiId.equals(a.poi.base_info.poi_id)) {
                return i;
            }
        }
        return -1;
    }
}
