/*
 * Wraps a single map marker under a string tag. start adds the marker from options, update pushes
 * only the changed position, icon and rotation, and destroy removes it. start must succeed first,
 * because update dereferences the marker it creates.
 */
package com.didi.map.flow.overlay.marker;

import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.flow.component.MapComponent;

public class MarkerOverlay implements MapComponent<MarkerOptions> {

    private Map map;
    private Marker marker;
    private String tag;

    public MarkerOverlay(Map map, String tag) {
        this.map = map;
        this.tag = tag;
    }

    public Marker getMarker() {
        return marker;
    }

    @Override
    public String getKey() {
        return tag;
    }

    @Override
    public int getType() {
        // Returns 2 only while the marker exists and is visible, otherwise 1, which includes
        // before start.
        return marker != null && marker.isVisible() ? 2 : 1;
    }

    @Override
    public boolean start(MarkerOptions data) {
        return accepts(data);
    }

    public boolean accepts(MarkerOptions data) {
        // A null map or null options adds nothing and returns false.
        boolean result = map != null && data != null;
        if (result) {
            marker = map.addMarker(tag, data);
        }
        return result;
    }

    @Override
    public void update(MarkerOptions data) {
        MarkerOptions options = marker.getOptions();
        if (!options.getPosition().equals(data.getPosition())) {
            marker.setPosition(data.getPosition());
        }

        // Icons compare by reference, so an equal but distinct descriptor still triggers setIcon.
        if (options.getIcon() != data.getIcon()) {
            marker.setIcon(map.getContext(), data.getIcon());
        }

        // Rotations compare after truncation to int, so 10.2 against 10.9 counts as unchanged and
        // neither rotation nor anchor is touched.
        if ((int) options.getRotation() != (int) data.getRotation()) {
            marker.setRotation(data.getRotation());

            // Rotated icons turn around their center, upright ones stand on their bottom edge
            if ((int) data.getRotation() != 0) {
                marker.setAnchor(0.5f, 0.5f);
            } else {
                marker.setAnchor(0.5f, 1.0f);
            }
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void destroy() {
        if (map != null && marker != null) {
            map.remove(marker);
        }
    }
}
