/*
 * Mutable holder of a city id, a port type and three loading status flags.
 */
package com.didi.carmate.common.map.model;

public class PortQueryState {
    public int cityId;
    public int portType;
    public boolean loaded = false;
    public boolean downloading = false;
    public boolean failed = false;
}
