package com.sdk.address.station.api;

import com.sdk.poibase.RpcResultCallback;
import com.sdk.poibase.model.station.AirportParam;

/**
 * The caller picks the result type T through the callback it passes.
 */
public interface AirportLoader {

    /**
     * 获取机场站数据
     *
     * @param param    请求机场数据接口参数
     * @param callback API 回调
     * @param <T>      回调结果类型
     */
    <T> void requestAirports(AirportParam param, RpcResultCallback<T> callback);
}
