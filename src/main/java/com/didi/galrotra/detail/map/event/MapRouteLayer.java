/*
 * Turns a BtsDetailModel into route coordinates and markers for a map layer. update takes three
 * point sources: the model's mapPoints, the subGeoFeature's geoPts and the walkNav's naviPts. It
 * scans them in that order for typed points, so a later point of the same type overwrites an
 * earlier one. Markers are attached separately through setMarker, keyed by the same type strings,
 * and the top and bottom element lists are cached from them until clear. The start getters and
 * getEndMarker prefer the p_up and p_down entries over p_start and p_end.
 */
package com.didi.galrotra.detail.map.event;

import com.didi.carmate.common.map.util.PointMarker;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsDetailModel.SubGeoFeature.WalkNavInfo;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapRouteLayer {

    public List<MapPoint> mapPoints;
    public List<MapPoint> geoPts;
    public WalkNavInfo walkNav;

    public LatLng startLatLng;
    public LatLng endLatLng;
    public LatLng dStartLatLng;
    public LatLng dEndLatLng;

    public PointMarker startMarker;
    public PointMarker endMarker;
    public PointMarker dStartMarker;
    public PointMarker dEndMarker;

    private LatLng pUpLatLng;
    private LatLng pDownLatLng;
    private PointMarker pUpMarker;
    private PointMarker pDownMarker;

    private List<LatLng> allLatLngs;
    private List<IMapElement> topElements;
    private List<IMapElement> bottomElements;

    public MapRouteLayer(BtsDetailModel mapRouteModel) {
        update(mapRouteModel);
    }

    /**
     * The cached coordinate list is cleared first so getAllLatLngs rebuilds it from the new model.
     * Markers and the top and bottom element caches are kept here; only clear drops them.
     */
    public void update(BtsDetailModel mapRouteModel) {
        allLatLngs = null;
        extractModel(mapRouteModel);
        rebuildPoints();
    }

    /**
     * Drops every marker and both cached element lists, so the next getTopElements or
     * getBottomElements call rebuilds from markers set after this. Coordinates and sources are
     * left as they are.
     */
    public void clear() {
        startMarker = null;
        endMarker = null;
        pUpMarker = null;
        pDownMarker = null;
        dStartMarker = null;
        dEndMarker = null;
        topElements = null;
        bottomElements = null;
    }

    private void extractModel(BtsDetailModel mapRouteModel) {
        // Sources are reset before copying, so a null model or a null subGeoFeature leaves the
        // matching fields null instead of keeping the previous model's lists.
        resetSources();
        if (mapRouteModel != null) {
            mapPoints = mapRouteModel.mapPoints;
            if (mapRouteModel.subGeoFeature != null) {
                walkNav = mapRouteModel.subGeoFeature.walkNav;
                geoPts = mapRouteModel.subGeoFeature.geoPts;
            }
        }
    }

    private void rebuildPoints() {

        // The reset is needed because applyPoint only assigns the types it finds; without it, a
        // type missing from the new model would keep its old coordinate.
        resetLatLngs();

        // Order matters for overwrites: a p_start in walkNav.naviPts replaces one found in
        // mapPoints.
        collectPoints(mapPoints);
        collectPoints(geoPts);

        if (walkNav != null) {
            collectPoints(walkNav.naviPts);
        }
    }

    private void resetSources() {
        mapPoints = null;
        walkNav = null;
        geoPts = null;
    }

    private void resetLatLngs() {
        startLatLng = null;
        endLatLng = null;
        pUpLatLng = null;
        pDownLatLng = null;
        dStartLatLng = null;
        dEndLatLng = null;
    }

    private void collectPoints(List<MapPoint> points) {
        if (points != null) {
            for (MapPoint point : points) {
                applyPoint(point);
            }
        }
    }

    /**
     * Expects non-null points. Points whose type is null or matches none of the six strings are
     * skipped.
     */
    private void applyPoint(MapPoint point) {
        if (point.type != null) {
            switch (point.type) {
                case "p_start": {
                    startLatLng = point.getLatLng();
                } break;

                case "p_end": {
                    endLatLng = point.getLatLng();
                } break;

                case "p_up": {
                    pUpLatLng = point.getLatLng();
                } break;

                case "p_down": {
                    pDownLatLng = point.getLatLng();
                } break;

                case "d_start": {
                    dStartLatLng = point.getLatLng();
                } break;

                case "d_end": {
                    dEndLatLng = point.getLatLng();
                } break;
            }
        }
    }

    /**
     * Stores the marker in the slot for its point's type, replacing any earlier marker of that
     * type; other types are ignored. A marker set after getTopElements or getBottomElements has
     * run is not reflected until clear resets those caches.
     */
    public void setMarker(PointMarker marker) {
        if (marker.getPoint().type != null) {
            switch (marker.getPoint().type) {
                case "p_start": {
                    startMarker = marker;
                } break;

                case "p_end": {
                    endMarker = marker;
                } break;

                case "p_up": {
                    pUpMarker = marker;
                } break;

                case "p_down": {
                    pDownMarker = marker;
                } break;

                case "d_start": {
                    dStartMarker = marker;
                } break;

                case "d_end": {
                    dEndMarker = marker;
                } break;
            }
        }
    }

    /**
     * Built on the first call from all three sources in source order, then the same list is
     * returned on later calls until the next update.
     */
    public List<LatLng> getAllLatLngs() {
        if (allLatLngs != null) {
            return allLatLngs;
        }

        allLatLngs = new ArrayList<>();
        allLatLngs.addAll(toLatLngs(mapPoints));
        allLatLngs.addAll(toLatLngs(geoPts));
        if (walkNav != null) {
            allLatLngs.addAll(toLatLngs(walkNav.naviPts));
        }
        return allLatLngs;
    }

    /**
     * Returns a new list with one entry per point in input order, or an empty list for null input.
     */
    public static List<LatLng> toLatLngs(List<MapPoint> points) {

        List<LatLng> latLngs = new ArrayList<>();

        if (points != null) {
            for (MapPoint point : points) {
                latLngs.add(point.getLatLng());
            }
        }

        return latLngs;
    }

    /**
     * Cached on the first call. Holds the p_start marker's elements followed by the p_up marker's;
     * a marker not yet set adds nothing.
     */
    public List<IMapElement> getTopElements() {
        if (topElements != null) {
            return topElements;
        }
        topElements = new ArrayList<>();
        addElements(topElements, startMarker);
        addElements(topElements, pUpMarker);
        return topElements;
    }

    /**
     * Same caching as the top list, built from the p_end marker's elements followed by the p_down
     * marker's.
     */
    public List<IMapElement> getBottomElements() {
        if (bottomElements != null) {
            return bottomElements;
        }
        bottomElements = new ArrayList<>();
        addElements(bottomElements, endMarker);
        addElements(bottomElements, pDownMarker);
        return bottomElements;
    }

    private void addElements(List<IMapElement> list, PointMarker pointMarker) {
        if (pointMarker != null) {
            list.addAll(pointMarker.getMarkers());
        }
    }

    /**
     * Falls back to p_start when no p_up point was found; returns null if neither exists.
     */
    public LatLng getStartLatLng() {
        return pUpLatLng != null ? pUpLatLng : startLatLng;
    }

    /**
     * The marker getters follow the same rule: p_up over p_start and p_down over p_end, so either
     * may return null when neither marker was set.
     */
    public PointMarker getStartMarker() {
        return pUpMarker != null ? pUpMarker : startMarker;
    }

    public PointMarker getEndMarker() {
        return pDownMarker != null ? pDownMarker : endMarker;
    }

}
