/*
 * Map view that shows an origin point plus one chosen station at a time and keeps the camera
 * fitted to them. setStations turns points into markers and clears any selection. selectStation
 * then replaces the drawn elements with those of the origin and the chosen station and fits the
 * camera to them. onMapStable re-lays out the selected markers after a noticeable zoom change, and
 * destroy drops the lists after the base cleanup.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择站点界面地图
 *
 */
public class BtsStationAdderMapView extends BtsMapView implements Map.OnMapGestureListener {

    private List<PointMarker> stationPoints;
    private PointMarker originPoint;
    /**
     * -1 means no station is selected; setStations resets it so the next selectStation always
     * redraws.
     */
    private int selectedIndex = -1;
    private List<IMapElement> stations;
    private List<PointMarker> selectedPoints;
    /**
     * Zoom level at the last marker relayout; it starts at 0, so the first stable camera above
     * zoom 0.2 triggers a relayout.
     */
    private double lastZoomLevel = 0;

    public BtsStationAdderMapView(Context context) {
        this(context, null);
    }

    public BtsStationAdderMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsStationAdderMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        hideRelocateButton();
        setShowRelocateView(false);
    }

    public void setStations(@NonNull MapPoint origin, @NonNull List<MapPoint> stations) {
        originPoint = new PointMarker(getContext()).setMapView(this)
                .setPoint(origin);

        stationPoints = new ArrayList<>(stations.size());
        selectedIndex = -1;

        // Null points are skipped, so selectStation indices count only non-null stations: for
        // inputs [A, null, B], index 1 selects B.
        for (int i = 0; i < stations.size(); i++) {
            MapPoint point = stations.get(i);
            if (point != null) {
                PointMarker pm = new PointMarker(getContext()).setMapView(this)
                        .setPoint(point);
                stationPoints.add(pm);
            }
        }
    }

    public void selectStation(int index) {
        if (originPoint == null || stationPoints == null) {
            return;
        }

        if (index < 0 || index >= stationPoints.size()) {
            LogUtils2.debug(ReusableStringBuilder.getInstance().append("selectStation-->index invalid: " +
                    "stationSize=").append(stationPoints.size()).append(" index=").append(index).toString());
            return;
        }

        // Choosing the current station again only refits the camera to the elements already drawn.
        if (index == selectedIndex) {
            BtsMapHelper.fitElements(stations, this);
            return;
        }

        if (stations == null) {
            stations = new ArrayList<>(4);
        } else {
            // Elements of the previous selection are removed from the map before the list is
            // reused, so old markers do not stay on screen.
            for (int i = 0; i < stations.size(); i++) {
                getMap().remove(stations.get(i));
            }
            stations.clear();
        }

        if (selectedPoints == null) {
            selectedPoints = new ArrayList<>(2);
        } else {
            selectedPoints.clear();
        }

        selectedPoints.add(originPoint);
        stations.addAll(originPoint.buildElements(false, null));

        PointMarker sp = stationPoints.get(index);
        if (sp != null) {
            selectedPoints.add(sp);
            stations.addAll(sp.buildElements(false, null));
        }

        selectedIndex = index;

        BtsMapHelper.fitElements(stations, this);
    }

    @Override
    public void destroy() {
        super.destroy();

        if (stationPoints != null) {
            stationPoints.clear();
            stationPoints = null;
        }

        if (stations != null) {
            stations.clear();
            stations = null;
        }

        if (selectedPoints != null) {
            selectedPoints.clear();
            selectedPoints = null;
        }
    }

    @Override
    public void onMapStable() {
        if (getMap() == null) {
            return;
        }

        // A relayout happens only when zoom has moved more than 0.2 since the last one: from 14.0,
        // a change to 14.1 is ignored, while 14.3 triggers it and becomes the new baseline.
        if (Math.abs(getCameraZoomLevel() - lastZoomLevel) > 0.2) {
            BtsMapHelper.relayoutMarkers(selectedPoints);
            lastZoomLevel = getCameraZoomLevel();
        }
    }
}
