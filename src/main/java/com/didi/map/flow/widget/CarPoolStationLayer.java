/*
 * Draws carpool stations on a map view as clickable markers, optionally with an overlay around
 * each one that removes itself later. Created markers accumulate in one list and overlays in
 * another; clear removes both from the map and empties the lists. showStations shows the overlays
 * first if asked, then adds one marker per station, and a later call adds more markers without
 * removing earlier ones. Each overlay batch is removed by a callback posted to the UI thread after
 * 12 seconds.
 */
package com.didi.map.flow.widget;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.flow.R;
import com.didi.map.flow.util.MapConstants;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.response.FlierPoolStationModel;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.List;

public class CarPoolStationLayer {
    public static final String MARKER_TAG = "tag_car_pool_station_marker";

    private Context context;
    private MapView mapView;

    private List<Marker> markers = new ArrayList<>();
    private List<PoolStationOverlay> stationOverlays = new ArrayList<>();

    public CarPoolStationLayer(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public void clear() {
        removeMarkers();
        clearOverlays();
    }

    /**
     * stations must be non-null; showStationMarker skips null entries, but the overlay step reads
     * each entry's coordinates and throws on a null one.
     */
    public void showStations(List<FlierPoolStationModel> stations, boolean showSensingRing, OnStationClickListener listener) {
        if (showSensingRing) {
            showStationsTemporarily(stations, R.color.mfv_sensing_circle);
        }
        for (int i = 0; i < stations.size(); i++) {
            showStationMarker(stations.get(i), listener);
        }
    }

    public List<IMapElement> getElements() {
        List<IMapElement> elements = new ArrayList<>();
        if (markers != null && !markers.isEmpty()) {
            elements.addAll(markers);
        }
        return elements;
    }

    /**
     * From this class selected is always false, and poolStationMarkers is the layer's live list
     * rather than a copy, so it changes on later show or clear calls.
     */
    public interface OnStationClickListener {
        void onStationClick(Marker marker, String markerId, FlierPoolStationModel station, List<Marker> poolStationMarkers, boolean selected);
    }

    private Marker showStationMarker(FlierPoolStationModel model, final OnStationClickListener listener) {
        if (model == null) {
            return null;
        }

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(context, R.drawable.mfv_car_pool_station_marker);

        final FlierPoolStationModel station = model;
        // The raw constant 84 is the zIndex; passing it through MapConstants.getLevelValue would
        // give 0.
        MarkerOptions markerOptions = (MarkerOptions) new MarkerOptions()
                .position(new LatLng(model.lat, model.lng))
                .icon(descriptor)
                .anchor(0.5f, 0.5f)//set anchor
                .draggable(false)
                .zIndex(MapConstants.LEVEL_84);//set top

        // Tags have the form tag_car_pool_station_marker_<poiId>, e.g. poiId 123 gives
        // tag_car_pool_station_marker_123, so stations sharing a poiId share a tag.
        final String markerTag = buildMarkerTag(model);
        Marker marker = mapView.getMap().addMarker(markerTag, markerOptions);
        markers.add(marker);
        marker.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The listener is only used here, so a null listener fails on click rather than
                // when the marker is added; returning true marks the click as handled.
                listener.onStationClick(marker, markerTag, station, CarPoolStationLayer.this.markers, false);
                return true;
            }
        });
        L.d("haibo", "showOnePoolStationMarker %s", markerTag);
        return marker;
    }

    private static String buildMarkerTag(FlierPoolStationModel model) {
        return MARKER_TAG + "_" + model.poiId;
    }

    private void removeMarkers() {
        if (markers != null && !markers.isEmpty()) {
            for (Marker marker : markers) {
                mapView.getMap().remove(marker);
            }
            markers.clear();
        }
    }

    /**
     * In milliseconds, so overlays stay for 12 seconds.
     */
    private static final long STATION_MASK_SHOW_TIME = 12000;

    private void showStationsTemporarily(List<FlierPoolStationModel> stations, int colorId) {
        showStationsFor(stations, STATION_MASK_SHOW_TIME, colorId);
    }

    private void showStationsFor(List<FlierPoolStationModel> stations, long gap, int colorId) {
        // Clearing first keeps a single batch of overlays on the map; each overlay gets its
        // station's position in the list as its index.
        clearOverlays();
        for (int i = 0; i < stations.size(); i++) {
            addStationOverlay(stations.get(i), colorId, i);
        }
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearOverlays();
            }
        }, gap);
    }

    private void clearOverlays() {
        if (stationOverlays.size() > 0) {
            for (PoolStationOverlay stationOverlay : stationOverlays) {
                stationOverlay.remove();
            }
            stationOverlays.clear();
        }
    }

    private void addStationOverlay(FlierPoolStationModel stationModel, int colorId, int index) {
        PoolStationOverlay stationOverlay = new PoolStationOverlay(context, mapView, index);
        stationOverlay.setColor(colorId);
        stationOverlay.show(new LatLng(stationModel.lat, stationModel.lng));
        stationOverlays.add(stationOverlay);
    }

}
