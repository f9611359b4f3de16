/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.common.RpcCommon: the user's saved common
 * addresses.
 */
package com.sdk.poibase.model.common;

import com.sdk.poibase.model.HttpResultBase;

import java.util.ArrayList;

public class RpcCommon extends HttpResultBase {
    public ArrayList<RpcCommonPoi> commonAddresses;
}
