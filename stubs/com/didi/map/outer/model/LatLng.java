/*
 * Stand-in for the outer map SDK's LatLng (com.didi.map.outer.model.LatLng): a point in degrees,
 * plain data (mutable, as the SDK's is: the polygon editor moves a vertex in place).
 */
package com.didi.map.outer.model;

import java.io.Serializable;

public class LatLng implements Serializable {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
