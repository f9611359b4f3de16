/*
 * Pairs a chosen POI with its address type, source type and city, and is serializable and
 * cloneable so a selection can be passed along and copied.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

public class PoiSelectPointPair implements Serializable,Cloneable { 

	public PoiSelectPointPair(RpcPoi poi) {
		this.rpcPoi = poi;
	}
	
	public PoiSelectPointPair(){}
	
	private static final long serialVersionUID = -8924097149589702118L;
	
	public int addressType; 

	public RpcPoi rpcPoi;  
 
	public int sourceType;
	
	public RpcCity rpcCity;

	@Override
	public PoiSelectPointPair clone() {

		// Shallow copy: the clone shares the same rpcPoi and rpcCity objects.
		PoiSelectPointPair o = null;
		try {
			o = (PoiSelectPointPair) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * False when rpcPoi is null; otherwise defers to the poi's own base-info check.
	 */
	public boolean isRpcPoiNotempty() {
		return rpcPoi != null && rpcPoi.isBaseInforNotEmpty();
	}

    @Override
    public String toString() {
        return "PoiSelectPointPair{" +
                "addressType=" + addressType +
                ", rpcPoi=" + rpcPoi +
                ", sourceType=" + sourceType +
                ", rpcCity=" + rpcCity +
                '}';
    }
}
