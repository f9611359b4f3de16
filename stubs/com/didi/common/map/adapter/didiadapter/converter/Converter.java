/*
 * Stand-in for the map SDK's converter between the common model and the outer (vendor) model
 * (com.didi.common.map.adapter.didiadapter.converter.Converter). Points, icons and marker options
 * are copied field by field; null gives null.
 */
package com.didi.common.map.adapter.didiadapter.converter;

import android.content.Context;

import com.didi.common.map.element.MapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class Converter {

    private Converter() {
    }

    public static com.didi.map.outer.model.LatLng convert(LatLng latLng) {
        return latLng == null ? null : new com.didi.map.outer.model.LatLng(latLng.latitude, latLng.longitude);
    }

    public static LatLng convert(com.didi.map.outer.model.LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    public static List<com.didi.map.outer.model.LatLng> convert(List<LatLng> points) {
        if (points == null) {
            return null;
        }
        List<com.didi.map.outer.model.LatLng> result = new ArrayList<>(points.size());
        for (LatLng point : points) {
            result.add(convert(point));
        }
        return result;
    }

    public static com.didi.map.outer.model.BitmapDescriptor convert(BitmapDescriptor descriptor) {
        return descriptor == null ? null : new com.didi.map.outer.model.BitmapDescriptor(descriptor.getBitmap());
    }

    public static BitmapDescriptor convert(com.didi.map.outer.model.BitmapDescriptor descriptor) {
        return descriptor == null ? null : new BitmapDescriptor(descriptor.getBitmap());
    }

    /** The icon is left out when no context is given. */
    public static MarkerOptions convert(com.didi.map.outer.model.MarkerOptions options, Context context) {
        if (options == null) {
            return null;
        }
        MarkerOptions result = new MarkerOptions(convert(options.getPosition()));
        if (context != null) {
            result.icon(convert(options.getIcon()));
        }
        return result;
    }

    /** The outer SDK draws the same elements: the list is copied as it is. */
    public static List<MapElement> convertElements(List<MapElement> elements) {
        return elements == null ? null : new ArrayList<>(elements);
    }
}
