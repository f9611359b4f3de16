/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.FenceLatLng: one corner of a fence.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;

public class FenceLatLng implements Serializable {
    public double lat;
    public double lng;
}
