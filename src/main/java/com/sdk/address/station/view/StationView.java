/*
 * Screen states driven by airport loading: loading, empty, reload, list.
 */
package com.sdk.address.station.view;

import java.util.List;

public interface StationView {
    void showLoading();
    void showEmpty();
    void showReload();
    <T> void showAirports(List<T> airports);
}
