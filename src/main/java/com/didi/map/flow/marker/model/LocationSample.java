/*
 * Mutable holder for one location fix (coordinates, source code and timestamp) whose equality and
 * hash both cover all four fields.
 */
package com.didi.map.flow.marker.model;

final public class LocationSample {

    public double latitude;
    public double longitude;
    public int source;
    public long timestamp;

    @Override
    public boolean equals(Object o) {
        // Coordinates compare by raw bit pattern, so NaN equals NaN and 0.0 differs from -0.0,
        // which keeps equals consistent with hashCode.
        if (o instanceof LocationSample)
            return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(((LocationSample) o).latitude)
                    && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(((LocationSample) o).longitude)
                    && this.source == ((LocationSample) o).source
                    && this.timestamp == ((LocationSample) o).timestamp;
        else
            return false;
    }

    @Override
    public int hashCode() {
        long lat = Double.doubleToLongBits(latitude);
        long lng = Double.doubleToLongBits(longitude);
        // Each long is folded to an int by XORing its high and low halves, then combined with the
        // usual multiplier of 31.
        int result = (int) (lat ^ (lat >>> 32));
        result = 31 * result + (int) (lng ^ (lng >>> 32));
        result = 31 * result + source;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
}
