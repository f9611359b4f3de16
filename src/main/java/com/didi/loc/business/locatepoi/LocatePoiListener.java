/*
 * Receives a station lookup outcome: ReverseStationsInfo on success, an int error code on failure.
 */
package com.didi.loc.business.locatepoi;

import com.sdk.poibase.model.poi.ReverseStationsInfo;

/**
 * 定位地点查询（上车点、站点）的结果
 */
public interface LocatePoiListener {

    void onDepartureStationsSucess(ReverseStationsInfo info);

    void onDepartureStationsErr(int err);
}
