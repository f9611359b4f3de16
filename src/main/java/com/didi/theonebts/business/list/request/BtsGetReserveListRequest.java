/*
 * Requests reserve-list data as "getReserveListData". The create factory copies a BtsListPoiInfo
 * into either an order-keyed request or a full route description, never both, and always sets
 * pageSource. The public no-argument constructor leaves every field at its default for callers
 * that fill the fields by hand.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.theonebts.business.list.model.BtsListPoiInfo;

public class BtsGetReserveListRequest implements ServiceSpec<IBtsListRpcService> {

    // 订单ID，不为空时以订单信息为准，不再传路线信息
    @ParamName(name = "order_id")
    public String orderId;

    // 出发城市id
    @ParamName(name = "from_area_id")
    public int fromCityId;

    // 出发点纬度
    @ParamName(name = "from_lat")
    public double fromLat;

    // 出发点经度
    @ParamName(name = "from_lng")
    public double fromLng;

    // 出发地点名称
    @ParamName(name = "from_name")
    public String fromName;

    // 目的城市id
    @ParamName(name = "to_area_id")
    public int toCityId;

    // 目的点纬度
    @ParamName(name = "to_lat")
    public double toLat;

    // 目的点经度
    @ParamName(name = "to_lng")
    public double toLng;

    // 目的地点名称
    @ParamName(name = "to_name")
    public String toName;

    // 是否拼车，0非拼车，1拼车
    @ParamName(name = "is_carpool")
    public int isCarpool;

    // 乘车人数
    @ParamName(name = "passenger_num")
    public int passengerNum;

    // 出发时间
    @ParamName(name = "setup_time")
    public String setupTime;

    // 结束时间
    @ParamName(name = "end_time")
    public String endTime;

    // 乘车人数信息
    @ParamName(name = "psg_num_info")
    public String psgNumInfo;

    // 页面来源
    @ParamName(name = "page_source")
    public int pageSource;

    public BtsGetReserveListRequest() {
    }

    /**
     * poiInfo must be non-null, because its orderId is read first. A non-empty orderId sends only
     * order_id and page_source, leaving the route fields at 0, 0.0 or null. An empty or null
     * orderId instead copies the start and end city ids, coordinates and names, the time window,
     * the passenger data and the carpool flag.
     */
    public static BtsGetReserveListRequest create(BtsListPoiInfo poiInfo, int pageSource) {
        BtsGetReserveListRequest request = new BtsGetReserveListRequest();
        request.pageSource = pageSource;
        if (!TextUtils.isEmpty(poiInfo.orderId)) {
            request.orderId = poiInfo.orderId;
        } else {
            request.fromCityId = poiInfo.fromCityId;
            request.fromLat = poiInfo.fromLat;
            request.fromLng = poiInfo.fromLng;
            request.fromName = poiInfo.fromName;
            request.toCityId = poiInfo.toCityId;
            request.toLat = poiInfo.toLat;
            request.toLng = poiInfo.toLng;
            request.toName = poiInfo.toName;
            // The boolean becomes 1 for carpooling and 0 otherwise, matching the field's 0/1
            // convention.
            request.isCarpool = poiInfo.isCarPooling ? 1 : 0;
            request.passengerNum = poiInfo.passengerNum;
            request.setupTime = poiInfo.setupTime;
            request.endTime = poiInfo.endTime;
            request.psgNumInfo = poiInfo.psgNumInfo;
        }
        return request;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getReserveListData";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
