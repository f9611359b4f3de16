/*
 * Draws planned routes, markers and view-based markers on the map, and frames the camera around
 * them. searchRoute fetches a route through the navigation SDK and answers repeated searches from
 * the static routeCache. Its result is meant for drawRoute or drawMultiColorRoute, which draw the
 * first route as a line and set per-segment colour indices from the route's way points. Markers
 * come either from a drawable chosen by getIconRes or from a View rendered into a bitmap. fitAll
 * frames points and elements, handing off to CameraHelper.CameraMover on the Google vendor, while
 * relayoutMarkers uses screen rectangles like those from getMarkerBounds to hide overlapping
 * markers.
 */
package com.didi.galrotra.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.R;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.carmate.common.map.model.PortQueryState;
import com.didi.galrotra.common.navi.RoutePoints;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.WayPoint;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.collection.CollectionUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map画点画线公共方法
 */
public class BtsMapHelper {

    // routeSearch 的缓存
    private static Map<RoutePoints, ArrayList<NaviRoute>> routeCache = new HashMap<>();

    /**
     * 搜索路径
     *
     * @param context  上下文
     * @param start    起点
     * @param end      终点
     * @param callback 回调
     */
    public static void searchRoute(Context context, com.didi.common.map.Map map,
                                   LatLng start, LatLng end, List<LatLng> passByPoints,
                                   final ISearchRouteCallback callback) {

        // The cache key bundles start, end and way points; whether two searches share an entry
        // depends on how RoutePoints compares these values.
        RoutePoints key = new RoutePoints();
        key.start = start;
        key.end = end;
        key.waypoints = passByPoints;

        ArrayList<NaviRoute> item = routeCache.get(key);
        // A cached non-empty result is delivered synchronously with an empty message, and
        // onBeginToSearch is not called on this path.
        if (item != null && item.size() > 0) {
            callback.onFinishToSearch(item, "");
        } else {
            // The callback is held only through a SoftReference, so the SDK's listener does not
            // keep it reachable; if it has been collected by the time the search ends, the result
            // is dropped and not cached.
            final SoftReference<ISearchRouteCallback> callbackRef = new SoftReference<>(callback);
            DidiNavigation.ExtraRouteSearchOptions options = new DidiNavigation.ExtraRouteSearchOptions(start, end);
            options.passByPointList = passByPoints;
            // Fixed search settings: one route only, highways and tolls allowed, and the current
            // login token attached.
            options.shortestTimeOrShortestDistance = true;
            options.isAvoidHighway = false;
            options.isAvoidToll = false;
            options.isMultiRoutes = false;
            options.isSctx = false;
            options.token = LoginFacade.getToken();
            DidiNavigation.startExtraRouteSearch(context.getApplicationContext(), options, map, new ISearchRouteCallback() {
                @Override
                public void onBeginToSearch() {
                    if (callbackRef.get() != null) {
                        callbackRef.get().onBeginToSearch();
                    }
                }

                @Override
                public void onFinishToSearch(ArrayList<NaviRoute> naviRoutes, String s) {
                    LogUtils2.debug("BtsMapHelper onFinishToSearch->" + String.valueOf(callbackRef));
                    if (callbackRef.get() != null) {
                        callbackRef.get().onFinishToSearch(naviRoutes, s);
                        // Caching happens only after delivery, so a later identical search is
                        // answered from the cache; an empty route list is stored too, but the
                        // lookup above treats it as a miss and searches again.
                        routeCache.put(key, naviRoutes);
                    } else {
                        LogUtils2.debug("BtsMapHelper searchRoute callback null");
                    }
                }
            });
        }
    }

    /**
     * 路径搜索成功后（单条路线）
     * 通过搜索的路线规划，绘制新的路线至地图上
     *
     * @param routes 路径规划
     */
    public static IMapElement drawRoute(com.didi.common.map.Map aMap, ArrayList<NaviRoute> routes, PortQueryState portQueryState, boolean multiColor) {
        IMapElement line = null;
        if (!CollectionUtil.isEmpty(routes)) {
            // Only the first route is drawn; null is returned when the list or its points are
            // empty, or when fewer than two usable points remain after filtering.
            NaviRoute route = routes.get(0);
            if (route != null && !CollectionUtil.isEmpty(route.getRoutePoints())) {
                List<LatLng> routePoints = route.getRoutePoints();

                LineOptions options = new LineOptions();
                options.turnArrow(true);
                options.directionArrow(true);
                options.width(ScreenUtils.dp2px(11));
                options.lineEndType(1);
                options.lineJoinType(1);

                options.color(Color.parseColor("#7db6f2"));

                for (int i = 0; i < routePoints.size(); i++) {
                    LatLng point = routePoints.get(i);
                    // Points with a zero latitude or zero longitude are skipped along with nulls;
                    // for example, a 10-point route with 9 zero points leaves one point and the
                    // method returns null below.
                    if (point != null && point.latitude != 0 && point.longitude != 0) {
                        options.add(point);
                    }
                }

                if (options.getPoints().size() < 2) {
                    return null;
                }

                // With multiColor set and colour info supplied by the route, that info goes into
                // the options and applyColorInfos is skipped afterwards.
                if (multiColor) {
                    if (route.getLineColorInfos() != null) {
                        options.multiColorLineInfo(route.getLineColorInfos());
                    }
                }
                line = aMap.addLine(options);

                // 未使用路线自带的多颜色信息时才设置分段颜色
                if (!multiColor || route.getLineColorInfos() == null) {
                    if (line != null) {
                        // The cast assumes addLine returns a Line for these options.
                        applyColorInfos((Line) line, route, portQueryState);
                    }
                }
            }
        }
        return line;
    }

    /**
     * Builds the segment colour list: the segment from point 0 gets index 6 when the query state
     * is loaded and 5 otherwise, then optionally a switch to 6 at a way point picked by cityId
     * while downloading, and a switch to 5 at a way point picked by portType when failed.
     */
    private static void applyColorInfos(Line line, NaviRoute route, PortQueryState portQueryState) {
        int deepBlue = 5;
        int lightBlue = 6;

        List<LineOptions.MultiColorLineInfo> lineColorInfoList = new ArrayList<>();
        LineOptions.MultiColorLineInfo info1 = new LineOptions.MultiColorLineInfo();
        info1.pointIndex = 0;
        if (portQueryState.loaded) {
            info1.colorIndex = lightBlue;
        } else {
            info1.colorIndex = deepBlue;
        }

        lineColorInfoList.add(info1);
        List<WayPoint> wayPoints = route.getWayPoints();

        if (!CollectionUtil.isEmpty(wayPoints)) {
            if (portQueryState.downloading) {
                // cityId serves as a way-point index and is checked only against the count;
                // example: 3 way points, cityId 1, downloading gives colour 6 starting at
                // wayPoints.get(1).coorIndex.
                if (portQueryState.cityId < wayPoints.size()) {
                    LineOptions.MultiColorLineInfo info2 = new LineOptions.MultiColorLineInfo();
                    info2.colorIndex = lightBlue;
                    info2.pointIndex = wayPoints.get(portQueryState.cityId).coorIndex;
                    lineColorInfoList.add(info2);
                }
            }
            // Entries are appended in check order, so when both flags are set the downloading
            // entry precedes the failed entry regardless of their point indices.
            if (portQueryState.failed) {
                if (portQueryState.portType < wayPoints.size()) {
                    LineOptions.MultiColorLineInfo info3 = new LineOptions.MultiColorLineInfo();
                    info3.colorIndex = deepBlue;
                    info3.pointIndex = wayPoints.get(portQueryState.portType).coorIndex;
                    lineColorInfoList.add(info3);
                }
            }
        }
        // Replaces the line's colour info with the assembled entries, which always include the one
        // starting at point 0.
        line.setMultiColorLineInfo(lineColorInfoList.toArray(
                new LineOptions.MultiColorLineInfo[lineColorInfoList.size()]));
    }

    /**
     * Draws the first route without arrows, colours its segments by way points, then moves the
     * camera over the route's full point list, including points that were skipped when building
     * the line.
     */
    public static void drawMultiColorRoute(com.didi.common.map.Map aMap, ArrayList<NaviRoute> routes) {
        if (!CollectionUtil.isEmpty(routes)) {
            NaviRoute route = routes.get(0);
            if (route != null && !CollectionUtil.isEmpty(route.getRoutePoints())) {
                List<LatLng> routePoints = route.getRoutePoints();

                LineOptions options = new LineOptions();
                options.turnArrow(false);
                options.directionArrow(false);

                for (int i = 0; i < routePoints.size(); i++) {
                    LatLng point = routePoints.get(i);
                    if (point != null && point.latitude != 0 && point.longitude != 0) {
                        options.add(point);
                    }
                }

                if (options.getPoints().size() < 2) {
                    return;
                }

                options.width(ScreenUtils.dp2px(11));
                Line aLine = aMap.addLine(options);
                if (aLine != null) {
                    // Breakpoints and colours are parallel arrays of equal length, one entry per
                    // segment start.
                    int[] indices = wayPointIndices(route);
                    int[] colors = segmentColors(indices);
                    LineOptions.MultiColorLineInfo[] multiColors = new LineOptions.MultiColorLineInfo[indices.length];
                    for (int j = 0; j < indices.length; j++) {
                        multiColors[j] = new LineOptions.MultiColorLineInfo();
                        multiColors[j].pointIndex = indices[j];
                        multiColors[j].colorIndex = colors[j];
                    }
                    aLine.setMultiColorLineInfo(multiColors);
                }

                // 60 dp margins on every side, with 120 dp more on the right.
                int margin = ScreenUtils.dp2px(60);
                fitCamera(aMap, routePoints, margin, margin,
                        margin + ScreenUtils.dp2px(120), margin);
            }
        }
    }

    /**
     * Returns segment start indices: 0 followed by each way point's coorIndex in list order; way
     * points at 12 and 40 give [0, 12, 40], and no way points give [0].
     */
    private static int[] wayPointIndices(NaviRoute route) {
        List<WayPoint> wayPoints = route.getWayPoints();

        int[] indices = new int[CollectionUtil.isEmpty(wayPoints) ? 1 : 1 + wayPoints.size()];
        indices[0] = 0;
        if (!CollectionUtil.isEmpty(wayPoints)) {
            for (int i = 0; i < wayPoints.size(); i++) {
                indices[i + 1] = wayPoints.get(i).coorIndex;
            }
        }

        return indices;
    }

    /**
     * Colour indices used by segmentColors; applyColorInfos uses the same two values as locals.
     */
    private static final int COLOR_NORMAL = 5;
    private static final int COLOR_HIGHLIGHT = 6;

    /**
     * Colours every segment 6, then sets the first segment and, when there are at least three, the
     * last one to 5. Examples: [0] gives [6]; [0, 12] gives [5, 6]; [0, 12, 40] gives [5, 6, 5].
     */
    private static int[] segmentColors(int[] indices) {
        if (indices == null || indices.length < 1) {
            return null;
        }
        int[] colors = new int[indices.length];
        Arrays.fill(colors, COLOR_HIGHLIGHT);
        if (colors.length > 1) {
            colors[0] = COLOR_NORMAL;
            if (colors.length > 2) {
                colors[colors.length - 1] = COLOR_NORMAL;
            }
        }
        return colors;
    }

    /**
     * 将规划出来的线性坐标点集合在地图当前window下显示
     */
    public static void fitCamera(com.didi.common.map.Map map, List<LatLng> points, int left, int top, int right, int bottom) {

        // A null or empty list leaves the camera unchanged; null entries are left out of the
        // bounds, and the four ints are pixel margins passed straight to newLatLngBoundsRect.
        if (!CollectionUtil.isEmpty(points)) {
            int size = points.size();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < size; i++) {
                LatLng point = points.get(i);
                if (point != null) {
                    builder.include(point);
                }
            }

            LatLngBounds latLngBounds = builder.build();

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, left, top, right, bottom);

            map.moveCamera(cameraUpdate);
        }
    }

    public static Marker addMarkerOfType(com.didi.common.map.Map map, LatLng latLng, int type, String title) {
        // type goes through getIconRes, so unknown types get the driver-start drawable.
        return addMarkerWithIcon(map, latLng, getIconRes(type), title);
    }

    /**
     * @see {@link BtsMapHelper#getIconRes(int)}
     */
    public static Marker addMarkerWithIcon(com.didi.common.map.Map map, LatLng latLng, @DrawableRes int iconId, String title) {
        // The icon is centred on latLng, drawn at zIndex 1 and not flat; the info window is
        // disabled, so getMarkerBounds later reads only the first four bounder points.
        MarkerOptions options = new MarkerOptions().position(latLng)
                .title(title).anchor(0.5f, 0.5f);
        options.zIndex(1);
        options.flat(false);
        options.icon(BitmapDescriptorFactory.fromResource(AppServiceProvider.getAppContext(),
                iconId));
        Marker marker = map.addMarker(options);
        marker.setInfoWindowEnabled(false);
        return marker;
    }

    @Nullable
    public static Marker addViewMarker(com.didi.common.map.Map map, LatLng latLng, View view) {

        // A view that is already laid out is captured at its current size; otherwise it is
        // measured without constraints if it has no measured height yet, then laid out at the
        // origin so draw has bounds to render into.
        int w, h;
        if (ViewCompat.isLaidOut(view)) {
            w = view.getWidth();
            h = view.getHeight();
        } else {
            if (view.getMeasuredHeight() <= 0) {
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(spec, spec);
            }
            w = view.getMeasuredWidth();
            h = view.getMeasuredHeight();
            view.layout(0, 0, w, h);
        }
        Marker marker = null;
        // An OutOfMemoryError while allocating or drawing the bitmap makes the method return null
        // instead of propagating.
        try {
            final Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);

            if (bitmap == null) {
                return null;
            } else {
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);

                // The bottom-centre anchor puts the bitmap's lower edge at latLng, and zIndex 50
                // places it above icon markers at zIndex 1.
                MarkerOptions options = (MarkerOptions)
                        new MarkerOptions()
                                .position(latLng)
                                .anchor(0.5f, 1f)
                                .zIndex(50);
                options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker = map.addMarker(options);
            }
        } catch (OutOfMemoryError e) {
        }
        return marker;
    }

    /**
     * Renders the view the same way as addViewMarker, but keeps the default anchor, takes its
     * zIndex from PlatformService.getZIndex(3) and enables the info window, so getMarkerBounds
     * uses every bounder point.
     */
    @Nullable
    public static Marker addInfoViewMarker(com.didi.common.map.Map map, LatLng latLng, View view) {

        int w, h;
        if (ViewCompat.isLaidOut(view)) {
            w = view.getWidth();
            h = view.getHeight();
        } else {
            if (view.getMeasuredHeight() <= 0) {
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(spec, spec);
            }
            w = view.getMeasuredWidth();
            h = view.getMeasuredHeight();
            view.layout(0, 0, w, h);
        }

        Marker marker;
        try {
            final Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            MarkerOptions options = new MarkerOptions()
                    .position(latLng);
            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            options.zIndex(FrameworkServiceCache.loadImpl(PlatformService.class).getZIndex(3));
            marker = map.addMarker(options);
            marker.setInfoWindowEnabled(true);
        } catch (OutOfMemoryError e) {
            marker = null;
        }
        return marker;
    }

    /**
     * Returns false when either side is null, including when both are.
     */
    public static boolean isSameLatLng(LatLng left, LatLng right) {
        if (left != null && right != null) {
            return left.equals(right);
        }
        return false;
    }

    /**
     * Maps a state code to a drawable; 5 and every unlisted value fall back to the driver-start
     * icon.
     */
    public static int getIconRes(int state) {
        int drawable;
        switch (state) {
            case 1:
                drawable = R.drawable.bts_map_driver_start;
                break;
            case 2:
                drawable = R.drawable.bts_map_driver_end;
                break;
            case 3:
                drawable = R.drawable.bts_map_psnger_start;
                break;
            case 4:
                drawable = R.drawable.bts_map_psnger_end;
                break;
            case 6:
                drawable = R.drawable.bts_navi_end;
                break;
            case 7:
                drawable = R.drawable.bts_location_fixed;
                break;
            case 8:
                drawable = R.drawable.bts_transparent;
                break;
            default:
                drawable = R.drawable.bts_map_driver_start;
                break;
        }
        return drawable;
    }

    /**
     * 包含所有点的放大缩小
     */
    public static void fitPoints(List<LatLng> points, BtsMapView mapView) {
        fitAll(points, null, mapView);
    }

    /**
     * 包含所有点和元素的放大缩小
     */
    public static void fitElements(List<IMapElement> elements, BtsMapView mapView) {
        fitAll(null, elements, mapView);
    }

    /**
     * Does nothing without a view or when both lists are empty. Otherwise the Google vendor uses
     * the iterative CameraMover. Other vendors frame elements through newLatLngBoundRect with the
     * view's span, and frame points either as temporary markers joined to the elements or, without
     * elements, by their own bounds.
     */
    public static void fitAll(List<LatLng> points, List<IMapElement> elements, BtsMapView mapView) {
        if (mapView == null) {
            return;
        }

        if (CollectionUtil.isEmpty(points)
                && CollectionUtil.isEmpty(elements)) {
            return;
        }

        if (mapView.getMap() != null && MapVendor.GOOGLE.equals(mapView.getMap().getMapVendor())) {
            new CameraHelper.CameraMover(mapView).withPoints(points).withElements(elements).move();
        } else {
            CameraUpdate cameraUpdate = null;
            if (!CollectionUtil.isEmpty(elements)) {
                cameraUpdate = CameraUpdateFactory.newLatLngBoundRect(elements,
                        mapView.getSpan().left, mapView.getSpan().right, mapView.getSpan().top, mapView.getSpan().bottom);
            }

            // 需要添加Marker
            int count = points == null ? 0 : points.size();
            // When an element-based update exists, each non-null point becomes a temporary default
            // marker appended to the caller's elements list; these markers are removed from the
            // map after the camera moves but stay in that list.
            List<IMapElement> exceptList = new ArrayList<>(count);
            if (!CollectionUtil.isEmpty(points)) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : points) {
                    if (point != null) {
                        builder.include(point);
                        if (cameraUpdate != null) {
                            MarkerOptions markerOption = new MarkerOptions();
                            markerOption.position(point);
                            Marker marker = mapView.addMarker(markerOption);
                            exceptList.add(marker);
                        }
                    }
                }

                if (cameraUpdate != null) {
                    elements.addAll(exceptList);
                } else {
                    // Without elements the points alone are framed, adding 45, 10, 10 and 15 dp to
                    // the span values.
                    LatLngBounds latLngBounds = builder.build();
                    int left = ScreenUtils.dp2px(45);
                    int right = ScreenUtils.dp2px(10);
                    int top = ScreenUtils.dp2px(10);
                    int bottom = ScreenUtils.dp2px(15);
                    cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,
                            left + mapView.getSpan().left, top + mapView.getSpan().right,
                            right + mapView.getSpan().top, bottom + mapView.getSpan().bottom);
                }
            }

            // An update always exists here, because one of the two lists is non-empty and each
            // branch builds one.
            mapView.moveCamera2(cameraUpdate);
            for (IMapElement element : exceptList) {
                mapView.removeMapElement(element);
            }
        }
    }

    /**
     * 重叠的Marker隐藏
     *
     * @param pointMarkers 地图Marker
     */
    public static void relayoutMarkers(List<PointMarker> pointMarkers) {
        // Decides visibility in list order. A marker is hidden when its rectangle intersects one
        // belonging to a marker that is not itself, not an earlier marker already hidden in this
        // pass, and not of a lower collision level. Example: A then B overlap with equal levels; A
        // is hidden because B is still visible, then B stays shown because A is now hidden.
        if (pointMarkers == null) {
            return;
        }

        for (int i = 0; i < pointMarkers.size(); i++) {
            PointMarker current = pointMarkers.get(i);
            LogUtils2.debug("relayoutMarker", "judge maker " + current.getText());
            boolean visibility = true;
            Rect bounds = current.getMarkerRect();

            // Markers without a rectangle keep their current visibility.
            if (bounds == null) {
                LogUtils2.debug("relayoutMarker", current.getText() + " bounds is null continue");
                continue;
            }

            for (int j = 0; j < pointMarkers.size(); j++) {
                PointMarker compare = pointMarkers.get(j);
                LogUtils2.debug("relayoutMarker", "compare maker " + compare.getText());
                if (current == compare) {
                    LogUtils2.debug("relayoutMarker", "same marker continue");
                } else if (j < i && !compare.isVisible()) {
                    LogUtils2.debug("relayoutMarker", "visibility is false continue");
                } else if (current.getCollisionLevel() > compare.getCollisionLevel()) {
                    LogUtils2.debug("relayoutMarker", "level:" + current.getCollisionLevel() +
                            " > " + compare.getCollisionLevel() + " continue");
                } else {
                    Rect compareBounds = compare.getMarkerRect();
                    if (compareBounds == null) {
                        LogUtils2.debug("relayoutMarker", compare.getText() + " get bounds is null continue");
                        continue;
                    }
                    LogUtils2.debug("relayoutMarker", "intersect judge:" + bounds.toString() + " ; " + compareBounds.toString());
                    if (Rect.intersects(bounds, compareBounds)) {
                        LogUtils2.debug("relayoutMarker", "bounds intersect hide");
                        visibility = false;
                        break;
                    }
                }
            }

            current.setVisible(visibility);
        }
    }

    /**
     * Projects the marker's bounder points to screen pixels and returns their bounding box with
     * truncated integer coordinates; null without a map or points, and an all-zero Rect for an
     * empty point list.
     */
    @Nullable
    public static Rect getMarkerBounds(@Nullable com.didi.common.map.Map map, @NonNull Marker marker) {
        if (map == null) {
            return null;
        }

        List<LatLng> boundsPoint = marker.getBounderPoints();
        if (boundsPoint == null) {
            return null;
        }

        // 未开启InfoWindow时只取前四个点
        if (!marker.isInfoWindowEnabled() && boundsPoint.size() > 4) {
            boundsPoint = boundsPoint.subList(0, 4);
        }

        Rect bounds = new Rect();
        boolean first = true;
        for (LatLng point : boundsPoint) {
            PointF pointFLeftTop = map.getProjection().toScreenLocation(point);

            int posX = (int) pointFLeftTop.x;
            int posY = (int) pointFLeftTop.y;

            if (first) {
                bounds.left = posX;
                bounds.right = posX;
                bounds.top = posY;
                bounds.bottom = posY;
                first = false;
            } else {
                if (posX < bounds.left) {
                    bounds.left = posX;
                }
                if (posX > bounds.right) {
                    bounds.right = posX;
                }
                if (posY < bounds.top) {
                    bounds.top = posY;
                }
                if (posY > bounds.bottom) {
                    bounds.bottom = posY;
                }
            }


        }
        return bounds;
    }
}
