/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.CommonAddressControlType: whether the
 * address page shows its common-address (home / company) row.
 */
package com.sdk.poibase.model;

public enum CommonAddressControlType {
    SHOW_COMMON_ADDRESS_VIEW,
    HIDE_COMMON_ADDRESS_VIEW
}
