/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.FenceInfo: a fence polygon.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;
import java.util.ArrayList;

public class FenceInfo implements Serializable {
    public ArrayList<FenceLatLng> polygon;
}
