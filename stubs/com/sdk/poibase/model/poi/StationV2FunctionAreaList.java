/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.StationV2FunctionAreaList.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;

public class StationV2FunctionAreaList implements Serializable {
}
