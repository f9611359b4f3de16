/*
 * Collects marker overlays and exposes tag lists for the presenters' id queries. Null overlays are
 * ignored, getExcluded returns null, and the departure tags are a fixed one-element list.
 */
package com.didi.map.flow.overlay.marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarkerOverlayGroup {

    private ArrayList<MarkerOverlay> markers;

    public MarkerOverlayGroup() {
        markers = new ArrayList<MarkerOverlay>();
    }

    public void add(MarkerOverlay overlay) {
        if (overlay != null)
            markers.add(overlay);
    }

    public List<String> getTags() {
        // Builds a fresh list in insertion order and keeps duplicate tags.
        List<String> tags = new ArrayList<String>();
        for (MarkerOverlay m : markers) {
            tags.add(m.getKey());
        }
        return tags;
    }

    public void clear() {
        markers.clear();
    }

    public List<String> getExcluded() {
        return null;
    }

    public List<String> getDepartureTags() {
        return Collections.singletonList("DEPARTURE_ID");
    }
}
