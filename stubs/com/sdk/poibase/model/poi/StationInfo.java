/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.StationInfo.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;

public class StationInfo implements Serializable {
}
