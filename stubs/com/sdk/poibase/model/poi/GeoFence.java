/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.GeoFence: the fence that a place lies
 * in.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;
import java.util.ArrayList;

public class GeoFence implements Serializable {
    public int[] id;
    public ArrayList<FenceInfo> fenceInfos;
}
