package com.didi.sdk.map.mappoiselect.model;

/**
 * What the departure pin's tracking event reports when the pin settles on a place: its position,
 * how it was found (type), whether the pin was placed by the first request (method) and whether
 * it was the page's first request (if_first), 1 for yes.
 */
public class DeparturePrickModel {

    public double lat;

    public double lng;

    public int type;

    public int method;

    public int if_first;
}
