/*
 * Loads airports for a request, returns one by list index, and finds a POI id's index.
 */
package com.sdk.address.station.presenter;

import com.sdk.poibase.model.station.Airport;
import com.sdk.poibase.model.station.AirportParam;

public interface AirportPresenter {

    void loadAirports(AirportParam airportParam);

    Airport getAirport(int index);

    int findIndexByPoiId(String poi_id);
}
