/*
 * Shows map data passed as a JSON string: standalone points, lines drawn as searched driving
 * routes through their points, and a bottom strip of camera views that zoom the map onto matching
 * markers. onCreate sets up the map. loadGeoData then parses the JSON and, on success, draws
 * points and lines, fills the camera strip and fits the map. Every marker and route element drawn
 * is collected so relocating fits them all, while each point's marker is also kept for filtering
 * by point type. Route searches finish later, and each one adds its route and fits the map again.
 * Map views, camera moves and relocate clicks are reported with the driver id and page source.
 */
package com.didi.theonebts.business.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.map.model.PortQueryState;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.carmate.list.R;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.util.TextUtil;
import com.didi.theonebts.business.list.model.BtsGeoCamera;
import com.didi.theonebts.business.list.model.BtsGeoLine;
import com.didi.theonebts.business.list.model.BtsGeoModel;
import com.didi.theonebts.business.list.view.BtsCameraView;

import java.util.ArrayList;
import java.util.List;

public class BtsGeoActivity extends BtsBaseActivity implements BtsMapView.RelocateListener {
    private static final String EXTRA_GEODATA = "geodata";
    private static final String EXTRA_DRIVER_ID = "driver_id";
    private static final String EXTRA_PAGE_SOURCE = "page_source";

    /**
     * Every element drawn on the map, markers and routes; onRelocate fits the camera to all of
     * them. Both lists are created in drawRoutes, so they stay null if no data was parsed.
     */
    protected List<IMapElement> mapElements;
    /**
     * One marker per drawn point, kept with its point so highlightByCameraType can pick markers by
     * point type.
     */
    protected List<PointMarker> elementGroups;

    private BtsMapView mapView;
    private LinearLayout cameraContainer;
    /**
     * Held in a field while a route search runs, and cleared in onDestroy.
     */
    private ISearchRouteCallback routeCallback;
    private String driverId;
    private int pageSource;

    public static void start(Context context, String geoData, String driverId, int from) {
        Intent intent = new Intent(context, BtsGeoActivity.class);
        intent.putExtra(EXTRA_GEODATA, geoData);
        intent.putExtra(EXTRA_DRIVER_ID, driverId);
        intent.putExtra(EXTRA_PAGE_SOURCE, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_line_camera_activity);
        initMapView();
        loadGeoData();
    }

    private void initMapView() {
        mapView = (BtsMapView) findViewById(R.id.camera_map_view);
        mapView.initMap(MapVendorSelector.DEFAULT_VENDOR, null);
        mapView.create();

        BtsLocationView locationView = (BtsLocationView) findViewById(R.id.relocate_view);
        locationView.setHideWhenRelocate(false);
        mapView.setRelocateView(locationView);
        mapView.setRelocateListener(this);

        cameraContainer = (LinearLayout) findViewById(R.id.container_cameras);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtsGeoActivity.this.finish();
            }
        });
    }

    private void loadGeoData() {
        // An empty or missing string leaves the map empty and driverId and pageSource at their
        // defaults. A failed parse does the same, since onFailure does nothing.
        String json = getIntent().getStringExtra(EXTRA_GEODATA);
        if (!TextUtil.isEmpty(json)) {
            driverId = getIntent().getStringExtra(EXTRA_DRIVER_ID);
            pageSource = getIntent().getIntExtra(EXTRA_PAGE_SOURCE, 0);
            JsonUtils.parse(json, BtsGeoModel.class, new JsonUtils.JsonCallback<BtsGeoModel>() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess(@Nullable BtsGeoModel model) {
                    // mapView is null after onDestroy, so a late parse result draws nothing.
                    if (mapView != null && model != null) {
                        drawRoutes(model.lines, model.pts);
                        showCameras(model.cameras);
                        // Fits the map to what is drawn so far; routes that arrive later fit it
                        // again.
                        onRelocate(false);
                    }
                }
            });
        }
    }

    private void drawRoutes(List<BtsGeoLine> lines, List<MapPoint> points) {
        mapElements = new ArrayList<>();
        elementGroups = new ArrayList<>();

        // Standalone points are drawn before the lines. Each line then adds markers for its own
        // points and starts a route search.
        if (points != null) drawPoints(points);

        if (lines != null) {
            for (BtsGeoLine line : lines) {
                drawPoints(line.pts);
                drawLine(line);
            }
        }

        // Reported once per successful load, before any route search finishes.
        OmegaTracker.createEventBuilder("beat_p_nova_map_sw")
                .add("uid", driverId)
                .add("from", pageSource)
                .report();
    }

    private void trackEvent(String eventName) {
        OmegaTracker.createEventBuilder(eventName)
                .add("uid", driverId)
                .add("from", pageSource)
                .report();
    }

    private void drawLine(BtsGeoLine line) {
        if (line != null) {
            List<MapPoint> points = line.pts;
            // A line needs at least two points; with fewer, only its markers, already added by
            // drawRoutes, appear.
            if (points != null && points.size() >= 2) {
                LatLng start = new LatLng(points.get(0).lat, points.get(0).lng);
                LatLng end = new LatLng(points.get(points.size() - 1).lat,
                        points.get(points.size() - 1).lng);
                // loaded is set from the first point's lineType. The waypoint loop below records
                // the waypoint index of a light_start point in cityId and of a light_end point in
                // portType. The state is handed to BtsMapHelper.drawRoute when the search returns.
                final PortQueryState state = new PortQueryState();
                state.loaded = "light_start".equals(points.get(0).lineType);

                List<LatLng> wayPoints = null;
                // Inner points become waypoints. For example, five points give start = point 0,
                // end = point 4 and waypoints 1 to 3; a light_start on point 2 sets cityId to 1,
                // its index in the waypoint list rather than in points. A later match overwrites
                // an earlier one. With exactly two points, size is 0 and wayPoints stays null.
                int size = points.size() - 2;
                if (size > 0) {
                    wayPoints = new ArrayList<>(size);
                    List<MapPoint> waypoints = points.subList(1, points.size() - 1);
                    for (int i = 0; i < waypoints.size(); i++) {
                        MapPoint mapPoint = waypoints.get(i);
                        wayPoints.add(new LatLng(mapPoint.lat, mapPoint.lng));
                        if ("light_start".equals(mapPoint.lineType)) {
                            state.downloading = true;
                            state.cityId = i;
                        } else if ("light_end".equals(mapPoint.lineType)) {
                            state.failed = true;
                            state.portType = i;
                        }
                    }
                }

                routeCallback = new ISearchRouteCallback() {
                    @Override
                    public void onBeginToSearch() {

                    }

                    @Override
                    public void onFinishToSearch(ArrayList<NaviRoute> routes, String sessionId) {
                        // The search can finish after onDestroy has cleared mapView, and the route
                        // is then dropped.
                        if (mapView == null) return;
                        drawRoute(state, routes);
                        onRelocate(false);
                    }
                };
                BtsMapHelper.searchRoute(this, mapView.getMap(), start, end, wayPoints,
                        routeCallback);
            }
        }
    }

    private void drawPoints(List<MapPoint> points) {
        if (points != null) {
            for (MapPoint point : points) {
                PointMarker marker = new PointMarker(this)
                        .setMapView(mapView)
                        .setPoint(point);
                // The elements go into mapElements for fitting the whole map, and the marker goes
                // into elementGroups for fitting by type.
                List<IMapElement> elements = marker.buildElements(true, null);
                mapElements.addAll(elements);
                elementGroups.add(marker);
            }
        }
    }

    private void drawRoute(PortQueryState state, ArrayList<NaviRoute> routes) {
        IMapElement routeElement = BtsMapHelper.drawRoute(mapView.getMap(), routes, state, false);
        // Adding the route lets later fits include its extent; a null result adds nothing.
        if (routeElement != null) mapElements.add(routeElement);
    }

    private void showCameras(List<BtsGeoCamera> cameras) {
        // With no cameras the strip is hidden, and the map's bottom span is not set here.
        if (cameras == null || cameras.size() == 0) {
            cameraContainer.setVisibility(View.INVISIBLE);
            return;
        }

        cameraContainer.setVisibility(View.VISIBLE);

        // Fits the map to markers of the given types, then reports at most one event. The first
        // type that is p_start or p_up reports on-trip, and the first that is p_down or p_end
        // reports off-trip; the loop stops at that match.
        BtsCameraView.MoveCameraListener mlistener = new BtsCameraView.MoveCameraListener() {
            @Override
            public void onMoveCamera(List<String> cameraTypes) {
                highlightByCameraType(cameraTypes);
                for (String type : cameraTypes) {
                    if (TextUtils.equals(type, "p_start")
                            || TextUtils.equals(type, "p_up")) {
                        trackEvent("beat_p_nova_map_ontrip_sw");
                        break;
                    } else if (TextUtils.equals(type, "p_down")
                            || TextUtils.equals(type, "p_end")) {
                        trackEvent("beat_p_nova_map_offtrip_sw");
                        break;
                    }
                }
            }
        };

        // A divider goes before every camera view except the first, so n cameras get n - 1
        // dividers.
        boolean hasFirst = false;
        for (BtsGeoCamera camera : cameras) {
            if (!hasFirst) {
                hasFirst = true;
            } else {
                cameraContainer.addView(createDivider());
            }
            BtsCameraView cameraView = new BtsCameraView(this);
            cameraView.bind(camera);
            cameraView.setMoveCameraListener(mlistener);
            cameraView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dp2px(68.0F)
            ));
            cameraContainer.addView(cameraView);
        }

        // map view --- start
        int m = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        cameraContainer.measure(m, m);
        mapView.setSpanBottom(cameraContainer.getMeasuredHeight());
        mapView.applyPadding();
        // map view --- end
    }

    private void highlightByCameraType(List<String> types) {
        if (types == null || types.size() == 0) return;
        if (elementGroups == null || elementGroups.size() == 0) return;

        // This local list shadows the field and holds only the matching markers, so the fit zooms
        // to them instead of to everything.
        List<IMapElement> mapElements = new ArrayList<>();

        // A group is taken once if its point type equals any requested type; when nothing matches,
        // the map stays as it is.
        for (PointMarker elementGroup : elementGroups) {
            for (String type : types) {
                if (TextUtils.equals(type, elementGroup.getPoint().type)) {
                    mapElements.addAll(elementGroup.getMarkers());
                    break;
                }
            }
        }

        if (mapElements.size() > 0) {
            BtsMapHelper.fitElements(mapElements, mapView);
        }
    }

    private View createDivider() {
        View divider = new View(this);
        divider.setBackgroundColor(getResources().getColor(R.color.bts_cm_19000000));
        LinearLayout.LayoutParams dverlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        );
        divider.setLayoutParams(dverlp);
        return divider;
    }


    // LifeCycle
    @Override
    public void onStart() {
        super.onStart();
        // The map lifecycle follows the activity: resume on start, register on resume, unregister
        // on pause and pause on stop.
        mapView.resume();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.unregister();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy mapView is null, which the parse and route-search callbacks check before
        // drawing.
        routeCallback = null;
        mapView.destroy();
        mapView = null;
    }

    @Override
    public void onRelocate(boolean isUserClick) {
        // Called with false after loading and after each route arrives; only a call with
        // isUserClick true reports the homing click.
        BtsMapHelper.fitElements(mapElements, mapView);
        if (isUserClick) {
            trackEvent("beat_p_nova_map_homing_ck");
        }
    }
}
