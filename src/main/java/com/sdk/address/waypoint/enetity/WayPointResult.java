/*
 * Holds the result list in a Serializable class with a fixed serialVersionUID, so serialising it
 * also requires every pair in the list to be serializable.
 */
package com.sdk.address.waypoint.enetity;

import com.sdk.poibase.WayPointDataPair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 途经点页的返回结果：按顺序的起点、途经点和终点，放在 "ExtraWayPointResult" 里
 */
public class WayPointResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<WayPointDataPair> results;
}
