/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.StationV2Info: the stations (with their function
 * areas) around a pickup place.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;
import java.util.ArrayList;

public class StationV2Info implements Serializable {
    public ArrayList<StationV2FunctionAreaList> stationList;
}
