package com.sdk.poibase;

import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

/**
 * @Brief POI 基础服务：逆地理取点、上报选中的地点
 */
public interface IPoiBaseApi {
    /**
     * 逆地理：取某点的地点、推荐上车点与目的地
     */
    void fetchPoiInfo(PoiInfoParam param, IHttpListener<ReverseStationsInfo> listener);

    /**
     * 选中地点后记入历史
     */
    void sendHistory(AddressParam param, RpcPoiBaseInfo poi, IHttpListener listener);

    /**
     * 记录地点的点击（推荐点）
     */
    void recordClickPoi(AddressParam param, RpcPoiBaseInfo poi, IHttpListener listener);
}
