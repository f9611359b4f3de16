/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.station.AirportParam: the airport list
 * request.
 */
package com.sdk.poibase.model.station;

import java.io.Serializable;

public class AirportParam implements Serializable {
    public String acckey;
    public String productid;
    public String lang;
    public String area;
}
