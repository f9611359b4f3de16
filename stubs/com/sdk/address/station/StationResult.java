/*
 * Stand-in for the address SDK's station page result (com.sdk.address.station.StationResult), the
 * extra "ExtraStationResult": the airport terminal picked.
 */
package com.sdk.address.station;

import com.sdk.poibase.model.station.Airport;

import java.io.Serializable;

public class StationResult implements Serializable {
    public Airport airport;
}
