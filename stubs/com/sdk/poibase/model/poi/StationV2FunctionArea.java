/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.StationV2FunctionArea.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;

public class StationV2FunctionArea implements Serializable {
}
