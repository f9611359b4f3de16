/*
 * Callbacks a departure map view sends to its registered listeners as the user drags the map and
 * the departure address is looked up, resolved or fails.
 */
package com.didi.galrotra.common.map.departure;

import com.didi.sdk.map.mappoiselect.model.DepartureAddress;

public interface DepartureListener {
    /**
     * 当地址发生变化时回调此接口
     *
     * @param departureAddress 上下车点地址
     */
    void onDepartureChanged(DepartureAddress departureAddress);

    /**
     * 开始拖动地图时回调此接口
     */
    void onStartDragging();

    /**
     * 开始进行反查时回调此接口
     */
    void onDepartureLoading();

    /**
     * 反查地址失败回调
     */
    void onFetchAddressFailed();
}
