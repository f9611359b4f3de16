/*
 * Static map helpers for the detail page: route search, drawing searched and server routes,
 * fitting the camera to elements or points, and re-laying out markers, mostly by handing work to
 * BtsMapHelper. drawRouteLine turns the first light_start point into a PortQueryState that
 * BtsMapHelper reads while drawing. drawServerRoute and drawTrackRoute share drawLine, which joins
 * every point's ptArray into one polyline.
 */
package com.didi.carmate.common.map;

import android.content.Context;
import android.graphics.Color;

import com.didi.carmate.common.map.model.BtsLightPoint;
import com.didi.carmate.common.map.model.CoorPt;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.map.model.PortQueryState;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.common.map.Map;
import com.didi.common.map.a.i;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.galrotra.common.map.BtsMapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页地图绘制: 路线搜索与绘制、最佳视野、标记点避让(用galrotra的BtsMapHelper)
 */
public final class BtsMapDrawer {

    private BtsMapDrawer() {
    }

    public static void searchRoute(Context context, Map map, LatLng start, LatLng end, List<LatLng> passPoints,
                                   ISearchRouteCallback callback) {
        BtsMapHelper.searchRoute(context, map, start, end, passPoints, callback);
    }

    /**
     * 从第一个"light_start"点起的路线画成浅色; 途经点序号 = 点序号 - 1
     */
    public static i drawRouteLine(Map map, ArrayList<NaviRoute> routes, List<BtsLightPoint> lightPoints, boolean traffic) {
        // The first lightStart point fills the state: index 0 sets loaded, a higher index sets
        // downloading, and cityId gets index - 1. For example, index 3 gives loaded false,
        // downloading true and cityId 2. With no such point, or a null list, the state stays as
        // constructed.
        PortQueryState state = new PortQueryState();
        if (lightPoints != null) {
            for (BtsLightPoint p : lightPoints) {
                if (p.lightStart) {
                    state.loaded = p.index == 0;
                    state.downloading = p.index > 0;
                    state.cityId = p.index - 1;
                    break;
                }
            }
        }
        return (i) BtsMapHelper.drawRoute(map, routes, state, traffic);
    }

    /** 每个点的ptArray连成一条线 */
    public static i drawServerRoute(Map map, List<MapPoint> points) {
        return drawLine(map, points, null);
    }

    /** 有ptArray的点用服务端路线, 再接上搜索到的路线 */
    public static i drawTrackRoute(Map map, List<MapPoint> points, NaviRoute route) {
        // getRoutePoints is called on route directly, so a null route throws. Its points come
        // after all server points.
        return drawLine(map, points, route.getRoutePoints());
    }

    private static i drawLine(Map map, List<MapPoint> points, List<LatLng> tail) {
        LineOptions options = new LineOptions();
        options.width(ScreenUtils.dp2px(11));
        options.color(Color.parseColor("#7db6f2"));
        // A point with a null ptArray adds nothing; the others are added in list order, so the
        // line runs through them in sequence.
        for (MapPoint p : points) {
            if (p.ptArray != null) {
                for (CoorPt pt : p.ptArray) {
                    options.add(new LatLng(pt.getLat(), pt.getLng()));
                }
            }
        }
        if (tail != null) {
            options.add(tail);
        }
        // Fewer than two points cannot make a line, so nothing is added and the caller gets null.
        // For example, one MapPoint with a single CoorPt and no tail.
        if (options.getPoints().size() < 2) {
            return null;
        }
        return map.addLine(options);
    }

    public static void zoomToBestView(List<i> elements, BtsMapView mapView) {
        // Hands BtsMapHelper a copy, so it does not hold the caller's list.
        BtsMapHelper.fitElements(new ArrayList<>(elements), mapView);
    }

    /** 最佳视野: 把给出的点都放进地图视野 */
    public static void applyBestView(List<LatLng> points, BtsMapView mapView) {
        // A null or empty list leaves the camera where it is.
        if (points != null && !points.isEmpty()) {
            BtsMapHelper.fitPoints(new ArrayList<>(points), mapView);
        }
    }

    public static void refreshMarkers(List<? extends PointMarker> markers) {
        BtsMapHelper.relayoutMarkers(new ArrayList<>(markers));
    }
}
