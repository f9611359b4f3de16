/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.common.RpcCommonPoi: one saved common
 * address (home, company or another), with its place data.
 */
package com.sdk.poibase.model.common;

import com.sdk.poibase.model.RpcPoiBaseInfo;

public class RpcCommonPoi extends RpcPoiBaseInfo {
    /** The id of the saved entry. */
    public String primaryId;
    /** The kind of entry: "home", "company" or a user's own name. */
    public String name;
    public String displayName;
}
