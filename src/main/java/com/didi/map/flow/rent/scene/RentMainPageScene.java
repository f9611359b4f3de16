/*
 * Shows rental markers around the user's location on the main page and frames the camera around
 * them. onLocationReady and refresh post refreshData to handler. refreshData stores the request
 * location, bumps requestSeq and calls config.dataRequester. A success that still matches the
 * requested location is filtered, passed through clearChanged and reconciled into the markers map
 * by updateMarkers. A failure for the latest request removes every marker. Every marker is drawn
 * with its selectedIcon, and taps go to config.markerClickListener with the holder's current
 * MarkerInfo.
 */
package com.didi.map.flow.rent.scene;

import android.support.annotation.NonNull;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.rent.scene.callback.OnMarkerClickListener;
import com.didi.map.flow.rent.scene.callback.OnRentDataListener;
import com.didi.map.flow.d.b.g.c.model.MarkerInfo;
import com.didi.map.flow.overlay.presenter.RouteFlowPresenter;
import com.didi.map.flow.overlay.marker.MarkerOverlay;
import com.didi.map.flow.overlay.marker.MarkerOverlayGroup;
import com.didi.map.flow.util.MapCameraUtils;
import com.didi.map.flow.util.MapHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentMainPageScene extends RouteFlowPresenter<RentSceneState> implements RentSceneApi {

    public RentMainPageScene(RentSceneState config, MapView mapView, ComponentRegistry componentRegistry, MarkerOverlayGroup markerGroup) {
        super(config, mapView, componentRegistry, markerGroup);
    }

    @Override
    public String getSceneId() { return "RENT_MAINPAGE_SCENE_ID"; }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        // Parks current components in markerGroup rather than removing them, then runs
        // super.stop().
        clearMarkers(false);
        super.stop();
    }

    /**
     * Live markers keyed by MarkerInfo.key; replaced by updateMarkers and emptied by clearMarkers.
     */
    private HashMap<String, RentMarkerHolder> markers = new HashMap<>();
    /**
     * Location of the latest request; onSuccess drops replies whose location differs from it.
     */
    private DIDILocation requestLocation;
    /**
     * Counts issued requests so a failure can tell whether it belongs to the latest one.
     */
    private int requestSeq;

    @Override
    protected void onLocationReady() {
        loadLocation();
    }

    @Override
    public void onPaddingChanged(@NonNull Padding renderPadding) {
        if (!started) {
            return;
        }
        // Frames the last GPS fix at the current zoom together with the bounding points of each
        // visible marker. Without a fix, the camera is left alone.
        DIDILocation gpsLocation = LocationHelper.getInstance(mapView.getContext()).getLastLocation();
        if (gpsLocation == null) {
            return;
        }
        Padding adjustedPaddings = MapHelper.getAdjustedPadding(mapView.getContext(), renderPadding);

        LatLng centralPoint = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
        float zoom = getZoom();
        List<LatLng> markerList = new ArrayList<>();
        for (Map.Entry<String, RentMarkerHolder> entry : markers.entrySet()) {
            RentMarkerHolder rentMarker = entry.getValue();
            // Hidden markers and holders without info are left out of the framing.
            if ((rentMarker.markerInfo != null) && rentMarker.markerInfo.visible) {
                markerList.addAll(rentMarker.marker.getMarker().getBounderPoints());
            }
        }
        MapCameraUtils.bestViewIncludingPointsWithExtraPadding(mapView.getMap(), centralPoint, zoom, markerList, adjustedPaddings, renderPadding);
    }

    @Override
    public void refresh() {
        loadLocation();
    }

    /**
     * Posted to handler so refreshData and the marker map only run on that handler's thread.
     */
    private void loadLocation() {
        handler.post(new Runnable() {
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
        // Read into a local first, so a null location leaves requestLocation and requestSeq
        // untouched.
        DIDILocation currentLocation = getLocation();
        if (currentLocation == null) {
            return;
        }
        requestLocation = currentLocation;
        // Captured per request; only the failure path compares it with requestSeq.
        final int seq = ++requestSeq;
        config.dataRequester.requestData(requestLocation, new OnRentDataListener() {
            @Override
            public void onSuccess(DIDILocation location, ArrayList<MarkerInfo> markerList) {
                if (!started) {
                    return;
                }
                // Same argument order for both points, so a reply is applied only if its
                // coordinates equal the latest requested location.
                LatLng reqPos = new LatLng(requestLocation.getLongitude(), requestLocation.getLatitude());
                LatLng resPos = new LatLng(location.getLongitude(), location.getLatitude());
                if (!reqPos.equals(resPos)) { // 已经过期，不处理
                    return;
                }
                updateMarkers(filterValidMarkers(markerList));
            }

            @Override
            public void onFailure() {
                // A failure clears markers only if no newer request has been issued since.
                // Clearing removes every component.
                if (!started || seq != requestSeq) {
                    return;
                }
                clearMarkers(true);
            }
        });
    }

    /**
     * Drops null and invalid entries; each survivor is a new MarkerInfo with clearChanged applied.
     * A null list gives an empty one.
     */
    private ArrayList<MarkerInfo> filterValidMarkers(ArrayList<MarkerInfo> markerInfoList) {
        ArrayList<MarkerInfo> list = new ArrayList<>();
        if (markerInfoList != null) {
            for (MarkerInfo m : markerInfoList) {
                if (m != null && m.isValid()) {
                    list.add(new MarkerInfo(m).clearChanged());
                }
            }
        }
        return list;
    }

    /**
     * Reconciles the same way as RentMarkerOverlay.updateMarkers. Holders matched by
     * MarkerInfo.equals are updated and kept, unmatched ones are removed, remaining entries get
     * new components, and group tags claimed by neither are removed.
     */
    private void updateMarkers(ArrayList<MarkerInfo> markerInfoList) {
        HashMap<String, RentMarkerHolder> updated = new HashMap<>();
        if (markerInfoList == null) {
            markerInfoList = new ArrayList<>();
        }
        List<String> markerTags = markerGroup.getTags();
        for (Map.Entry<String, RentMarkerHolder> entry : markers.entrySet()) {
            RentMarkerHolder rentMarker = entry.getValue();
            int position = markerInfoList.indexOf(rentMarker.markerInfo);
            if (position >= 0) {
                rentMarker.updateMarker(markerInfoList.get(position));
                updated.put(rentMarker.markerInfo.key, rentMarker);
                // Removing the matched entry keeps the next loop from creating it again.
                markerInfoList.remove(position);
                // Claimed tags are taken off the list so the final sweep spares this component.
                markerTags.remove(rentMarker.markerInfo.key);
            } else {
                componentFactory.removeComponent(rentMarker.marker.getKey());
            }
        }

        for (final MarkerInfo markerInfo : markerInfoList) {
            // New markers always use selectedIcon, and no z-index is set here.
            MarkerOptions options = new MarkerOptions()
                .icon(markerInfo.selectedIcon)
                .position(markerInfo.position)
                .rotation(markerInfo.rotation);
            // A rotated icon pivots on its centre; an unrotated one is anchored at bottom-centre
            // on the position.
            if (markerInfo.rotation != 0) {
                options = options.anchor(0.5f, 0.5f);
            } else {
                options = options.anchor(0.5f, 1.0f);
            }
            MarkerOverlay marker = componentFactory.getMarkerComponent(mapView, markerInfo.key, options);
            marker.getMarker().setOnMarkerClickListener(new com.didi.common.map.Map.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (config.markerClickListener == null) {
                        return false;
                    }
                    // Looked up at click time, so the listener receives the holder's current info;
                    // returns false when no listener is set or the key is gone.
                    RentMarkerHolder rentMarker = markers.get(markerInfo.key);
                    OnMarkerClickListener fence = config.markerClickListener;
                    if (rentMarker != null && fence != null) {
                        return fence.onMarkerClick(marker, rentMarker.markerInfo);
                    }
                    return false;
                }
            });
            updated.put(markerInfo.key, new RentMarkerHolder(marker, markerInfo));
            markerTags.remove(markerInfo.key);
        }

        // Remaining tags belong to components no marker claimed in this update.
        for (String tag : markerTags) {
            componentFactory.removeComponent(tag);
        }

        markers.clear();
        markers = updated;
    }

    /**
     * Empties markerGroup. With remove, each component is removed from componentFactory; otherwise
     * it is added back to the group. Unlike the overlay version, no info windows are hidden.
     */
    private void clearMarkers(boolean remove) {
        markerGroup.clear();
        for (Map.Entry<String, RentMarkerHolder> entry : markers.entrySet()) {
            RentMarkerHolder rentMarker = entry.getValue();
            if (remove) {
                componentFactory.removeComponent(rentMarker.marker.getKey());
            } else {
                markerGroup.add(rentMarker.marker);
            }
        }
        markers.clear();
    }

    /**
     * Pairs a marker component with the info last applied to it.
     */
    private class RentMarkerHolder {
        MarkerOverlay marker;
        MarkerInfo markerInfo;

        RentMarkerHolder(MarkerOverlay marker, MarkerInfo markerInfo) {
            this.marker = marker;
            this.markerInfo = markerInfo;
        }

        /**
         * Position is updated only when it moved. Icon, rotation and anchor are updated only when
         * sameAs reports a difference, and the icon is always selectedIcon.
         */
        void updateMarker(MarkerInfo markerInfo) {
            if (!this.markerInfo.position.equals(markerInfo.position)) {
                marker.getMarker().setPosition(markerInfo.position);
            }
            if (!this.markerInfo.sameAs(markerInfo)) {
                marker.getMarker().setIcon(mapView.getContext(), markerInfo.selectedIcon);
                marker.getMarker().setRotation(markerInfo.rotation);
                if (markerInfo.rotation != 0) {
                    marker.getMarker().setAnchor(0.5f, 0.5f);
                } else {
                    marker.getMarker().setAnchor(0.5f, 1.0f);
                }
            }
            // Saved after the comparisons, which need the previous info.
            this.markerInfo = markerInfo;
        }
    }
}
