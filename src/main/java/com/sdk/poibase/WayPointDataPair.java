/*
 * Holds one way point: its poi, city and address type, whether it has been passed, whether it can
 * be edited, and where it came from.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

public class WayPointDataPair implements Serializable {

    /**
     * These are non-final statics, so an assignment anywhere changes them for every user;
     * sourceType starts as an empty string rather than either value.
     */
    public static String SUG_SOUREC_TYPE = "sug";
    public static String REC_SOUREC_TYPE = "rec";

    private static final long serialVersionUID = 44383079964702234L;

    public int addressType;

    public RpcPoi rpcPoi;

    public boolean isHasPass = false;

    public boolean isEnableEdit = true;

    public String sourceType = "";

    public RpcCity rpcCity;

    public WayPointDataPair() {

    }

    public WayPointDataPair(int addressType, boolean isHasPass, RpcPoi rpcPoi) {
        this.addressType = addressType;
        this.isHasPass = isHasPass;
        this.rpcPoi = rpcPoi;
    }

    @Override
    public String toString() {
        return "WayPointDataPair{" +
                "addressType=" + addressType +
                ", mRpcPoi=" + (rpcPoi != null ? rpcPoi : "null") +
                '}';
    }
}
