/*
 * Shows rental markers loaded for the current location and keeps one of them highlighted as the
 * selected departure. On onLocationReady or refresh, a task posted to mainHandler asks
 * config.dataRequester for markers. Its onStart wipes the current marker components. Its onResult
 * is applied only while the reply still matches the requested location: valid entries are copied
 * and reconciled with the markers map, which reuses, updates, creates or removes map components.
 * onDepartureSelected sets the changed flag on the marker with the given key and clears it on any
 * other, so the selected marker is drawn large and on top. The markers map, markerGroup tags and
 * componentFactory components are kept in step by updateMarkers and clearMarkers.
 */
package com.didi.map.flow.rent.marker;

import android.support.annotation.NonNull;

import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.d.b.g.c.callback.MarkerFilter;
import com.didi.map.flow.d.b.g.c.callback.ResultCallback;
import com.didi.map.flow.d.b.g.c.model.MarkerInfo;
import com.didi.map.flow.overlay.presenter.MarkerOverlayPresenter;
import com.didi.map.flow.overlay.marker.MarkerOverlay;
import com.didi.map.flow.overlay.marker.MarkerOverlayGroup;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.flow.util.MapConstants;
import com.didi.map.flow.util.MapHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentMarkerOverlay extends MarkerOverlayPresenter<RentMarkerState> implements MarkerLayerListener {

    public RentMarkerOverlay(RentMarkerState config, MapView mapView, ComponentRegistry componentRegistry, MarkerOverlayGroup markerGroup) {
        super(config, mapView, componentRegistry, markerGroup);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        // Parks the current marker components in markerGroup instead of removing them, then
        // empties markers; this happens before super.stop().
        clearMarkers(false);
        super.stop();
    }

    /**
     * Live markers keyed by MarkerInfo.key; replaced as a whole by updateMarkers and emptied by
     * clearMarkers.
     */
    private HashMap<String, MarkerHolder> markers = new HashMap<>();
    /**
     * Location of the most recent request; each reply is compared against it, so only a reply for
     * the last requested spot is applied.
     */
    private DIDILocation requestLocation;

    @Override
    protected void onLocationReady() {
        loadLocation();
    }

    /**
     * Returns the map Marker drawn for the info's key, or null for a null info, an unknown key or
     * a holder without a component.
     */
    protected Marker findMarker(MarkerInfo markerInfo) {
        if (markerInfo != null) {
            MarkerHolder holder = markers.get(markerInfo.key);
            if (holder != null && holder.marker != null) {
                return holder.marker.getMarker();
            }
        }
        return null;
    }

    @Override
    public void onPaddingChanged(@NonNull Padding renderPadding) {
        // Ignored before start. Otherwise the camera fits the base layer's elements, the info
        // panel's elements when its type is 2, and every marker currently flagged changed.
        if (!started) {
            return;
        }
        Padding adjustedPaddings = MapHelper.getAdjustedPadding(mapView.getContext(), renderPadding);

        List<IMapElement> eleList = new ArrayList<>();
        List<IMapElement> elements = mapLayer.getMapElements();
        if (elements != null) {
            eleList.addAll(elements);
        }
        if (infoPanel != null && infoPanel.getType() == 2) {
            elements = infoPanel.getMapElements();
            if (elements != null) {
                eleList.addAll(elements);
            }
        }
        // Only selected (changed) markers are framed; unselected ones do not widen the bounds.
        for (Map.Entry<String, MarkerHolder> entry : markers.entrySet()) {
            if (entry.getValue().markerInfo.changed) {
                eleList.add(entry.getValue().marker.getMarker());
            }
        }
        MapCameraUtils.fitBoundsWithPadding(mapView.getMap(), eleList, adjustedPaddings, renderPadding);
    }

    @Override
    public void refresh() {
        loadLocation();
    }

    @Override
    public void onDepartureSelected(MarkerInfo markerInfo) {
        if (!started) {
            return;
        }
        // Ignored for a null or invalid info, so an invalid selection leaves the current highlight
        // as it is.
        if (markerInfo == null || !markerInfo.isValid()) {
            return;
        }
        // Single pass: the entry whose key matches gets a copy with changed set, which switches it
        // to largeIcon and the raised z-index. Any other entry still flagged gets a copy with
        // changed cleared, and its info window is hidden. If no key matches, this only deselects.
        for (Map.Entry<String, MarkerHolder> entry : markers.entrySet()) {
            if (entry.getKey().equals(markerInfo.key)) {
                // A new MarkerInfo is built, so the flag is set on that instance and not on the
                // caller's argument.
                MarkerInfo markerInfoNew = new MarkerInfo(markerInfo);
                markerInfoNew.changed = true;
                entry.getValue().updateMarker(markerInfoNew);
            } else {
                if (entry.getValue().markerInfo.changed) {
                    MarkerInfo markerInfoNew = new MarkerInfo(entry.getValue().markerInfo);
                    markerInfoNew.changed = false;
                    entry.getValue().updateMarker(markerInfoNew);
                    hideInfoWindow(markerInfoNew);
                }
            }
        }
    }

    @Override
    public void addItem(MarkerInfo p){
        // Adding an item is handled as selecting that departure; no marker is created here.
        onDepartureSelected(p);
    }

    @Override
    protected Marker getMarker(MarkerInfo markerInfo){
        return findMarker(markerInfo);
    }

    private void loadLocation() {
        // Deferred through mainHandler, so refreshData runs later and may find the overlay already
        // stopped, which is why it checks started.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        if (!started) {
            return;
        }
        if (config == null || config.dataRequester == null) {
            return;
        }
        // Stored in a field so the asynchronous reply can be compared against the latest request.
        requestLocation = getLocation();
        if (requestLocation == null) {
            return;
        }
        config.dataRequester.onLocation(requestLocation, new ResultCallback() {
            @Override
            public void onResult(DIDILocation location, ArrayList<MarkerInfo> markerList) {
                if (!started) {
                    return;
                }
                // Both points are built with the same argument order, so equality checks that the
                // reply's coordinates match the stored request. A reply for an older location,
                // after requestLocation was replaced, is dropped.
                LatLng reqPos = new LatLng(requestLocation.getLongitude(), requestLocation.getLatitude());
                LatLng resPos = new LatLng(location.getLongitude(), location.getLatitude());
                if (!reqPos.equals(resPos)) { // 已经过期，不处理
                    return;
                }
                updateMarkers(filterValidMarkers(markerList));
            }

            @Override
            public void onStart() {
                if (!started) {
                    return;
                }
                // When the requester signals a start, every current component is removed, so the
                // map stays empty until onResult arrives.
                clearMarkers(true);
            }
        });
    }

    /**
     * Drops null and invalid entries and returns new MarkerInfo objects, so later flag changes do
     * not touch the requester's list; a null list yields an empty one.
     */
    private ArrayList<MarkerInfo> filterValidMarkers(ArrayList<MarkerInfo> markerInfoList) {
        ArrayList<MarkerInfo> list = new ArrayList<>();
        if (markerInfoList != null) {
            for (MarkerInfo m : markerInfoList) {
                if (m != null && m.isValid()) {
                    MarkerInfo mNew = new MarkerInfo(m);
                    list.add(mNew);
                }
            }
        }
        return list;
    }

    /**
     * Reconciles markers with the incoming list. For example, with A and B shown and B, C
     * incoming: B is updated in place and kept, A's component is removed, C gets a new component.
     * Group tags claimed by neither are then removed.
     */
    private void updateMarkers(ArrayList<MarkerInfo> markerInfoList) {
        HashMap<String, MarkerHolder> updated = new HashMap<>();
        if (markerInfoList == null) {
            markerInfoList = new ArrayList<>();
        }
        List<String> markerTags = markerGroup.getTags();
        for (Map.Entry<String, MarkerHolder> entry : markers.entrySet()) {
            MarkerHolder rentMarker = entry.getValue();
            // indexOf matches through MarkerInfo.equals, so reuse follows that equality rather
            // than a key lookup.
            int position = markerInfoList.indexOf(rentMarker.markerInfo);
            if (position >= 0) {
                rentMarker.updateMarker(markerInfoList.get(position));
                updated.put(rentMarker.markerInfo.key, rentMarker);
                // Removing the matched entry keeps the second loop from creating it again.
                markerInfoList.remove(position);
                // A claimed tag is taken off the list so the final sweep does not remove this
                // component.
                markerTags.remove(rentMarker.markerInfo.key);
            } else {
                componentFactory.removeComponent(rentMarker.marker.getKey());
            }
        }

        for (final MarkerInfo markerInfo : markerInfoList) {
            MarkerOptions options = new MarkerOptions()
                .rotation(markerInfo.rotation)
                .position(markerInfo.position);
            // changed picks largeIcon and z-index level 4; otherwise infoIcon at z-index 0. These
            // are the same choices updateMarker makes.
            if (markerInfo.changed) {
                options = options.icon(markerInfo.largeIcon);
            } else {
                options = options.icon(markerInfo.infoIcon);
            }
            // A rotated icon pivots around its centre. An unrotated one is anchored at
            // bottom-centre, so its tip sits on the position; rotation 90 gives anchor 0.5, 0.5.
            if (markerInfo.rotation != 0) {
                options = options.anchor(0.5f, 0.5f);
            } else {
                options = options.anchor(0.5f, 1.0f);
            }
            if (markerInfo.changed) {
                options.zIndex(MapConstants.getLevelValue(4));
            } else {
                options.zIndex(0);
            }
            MarkerOverlay marker = componentFactory.getMarkerComponent(mapView, markerInfo.key, options);
            // The holder is looked up by key at click time, so the filter gets a copy of the
            // latest info rather than the one captured here. The map receives false when no filter
            // or holder exists.
            marker.getMarker().setOnMarkerClickListener(new com.didi.common.map.Map.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (config.markerClickListener == null) {
                        return false;
                    }
                    MarkerHolder rentMarker = markers.get(markerInfo.key);
                    MarkerFilter fence = config.markerClickListener;
                    if (rentMarker != null && fence != null) {
                        return fence.accept(marker, new MarkerInfo(rentMarker.markerInfo));
                    }
                    return false;
                }
            });
            updated.put(markerInfo.key, new MarkerHolder(marker, markerInfo));
            markerTags.remove(markerInfo.key);
        }

        // Tags still listed were claimed by no marker in this update, so their components are
        // removed.
        for (String tag : markerTags) {
            componentFactory.removeComponent(tag);
        }

        // The old map is replaced by updated, which holds exactly the kept and created holders.
        markers.clear();
        markers = updated;
    }

    /**
     * Empties markerGroup first. With remove, each component is removed from componentFactory;
     * otherwise it is added back to the group. Either way, info windows are hidden and the map is
     * emptied.
     */
    private void clearMarkers(boolean remove) {
        markerGroup.clear();
        for (Map.Entry<String, MarkerHolder> entry : markers.entrySet()) {
            MarkerHolder rentMarker = entry.getValue();
            if (remove) {
                componentFactory.removeComponent(rentMarker.marker.getKey());
            } else {
                markerGroup.add(rentMarker.marker);
            }
            hideInfoWindow(rentMarker.markerInfo);
        }
        markers.clear();
    }

    /**
     * Pairs a marker component with the info it was last drawn from; updateMarker compares against
     * that info to skip unchanged properties.
     */
    private class MarkerHolder {
        MarkerOverlay marker;
        MarkerInfo markerInfo;

        MarkerHolder(MarkerOverlay marker, MarkerInfo markerInfo) {
            this.marker = marker;
            this.markerInfo = markerInfo;
        }

        void updateMarker(MarkerInfo markerInfo) {
            // Position is set only when it moved.
            if (!this.markerInfo.position.equals(markerInfo.position)) {
                marker.getMarker().setPosition(markerInfo.position);
            }
            // Icon, rotation and anchor are reset only when sameAs reports a difference.
            if (!this.markerInfo.sameAs(markerInfo)) {
                BitmapDescriptor icon = markerInfo.changed ? markerInfo.largeIcon : markerInfo.infoIcon;
                marker.getMarker().setIcon(mapView.getContext(), icon);
                marker.getMarker().setRotation(markerInfo.rotation);
                if (markerInfo.rotation != 0) {
                    marker.getMarker().setAnchor(0.5f, 0.5f);
                } else {
                    marker.getMarker().setAnchor(0.5f, 1.0f);
                }
            }
            // Set on every call regardless of sameAs, so selecting or deselecting always raises or
            // lowers the marker.
            marker.getMarker().setZIndex(markerInfo.changed ? MapConstants.getLevelValue(4) : 0);
            // Stored last, because the comparisons above need the previous info.
            this.markerInfo = markerInfo;
        }
    }
}
