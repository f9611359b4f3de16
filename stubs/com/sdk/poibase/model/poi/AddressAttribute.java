/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.AddressAttribute.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;

public class AddressAttribute implements Serializable {
}
