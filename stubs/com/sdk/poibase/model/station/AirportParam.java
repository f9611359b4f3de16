/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.station.AirportParam: the airport list
 * request.
 */
package com.sdk.poibase.model.station;

import java.io.Serializable;

public class AirportParam implements Serializable {
    public String acckey;
    public int productid;
    public String lang;
    public int area;
}
