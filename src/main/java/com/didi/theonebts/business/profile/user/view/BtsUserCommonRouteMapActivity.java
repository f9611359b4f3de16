/*
 * Shows a map comparing two commute routes: one route comes in the launch intent under the master
 * key and the other under the visitor key. start() puts both routes into the intent, and onCreate
 * reads them back, sets up the map and calls drawRoute. drawRoute asks BtsMapHelper to plan a
 * route from the master start to the master end, passing through the visitor's start and end. The
 * asynchronous callback then draws the route lines and the point markers. The two visitor label
 * markers it creates are kept in fields, so the map's click listeners can hide their info windows
 * or copy the address behind them.
 */
package com.didi.theonebts.business.profile.user.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.profile.R;
import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.profile.user.model.BtsCommonRouteInfo;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 *
 * 个人主页地图Activity
 *
 */
public class BtsUserCommonRouteMapActivity extends BtsBaseActivity implements Map.OnInfoWindowClickListener,Map.OnMapClickListener {
    private static final String MASTER_ROUTE_INFO_KEY = "master_route_info";
    private static final String VISITOR_ROUTE_INFO_KEY = "visitor_route_info";

    private MapView mapView;
    private BtsCommonRouteInfo masterRouteInfo;
    private BtsCommonRouteInfo visitorRouteInfo;
    private Marker startMarker;
    private Marker endMarker;
    private ISearchRouteCallback routeSearchCallback;

    /**
     * Both routes travel as serializable intent extras, so BtsCommonRouteInfo must stay
     * serializable for onCreate's getSerializableExtra casts to work.
     */
    public static void start(Activity activity, BtsCommonRouteInfo masterRouteInfo,
                             BtsCommonRouteInfo visitorRouteInfo) {
        Intent intent = new Intent(activity, BtsUserCommonRouteMapActivity.class);

        intent.putExtra(MASTER_ROUTE_INFO_KEY, masterRouteInfo);
        intent.putExtra(VISITOR_ROUTE_INFO_KEY, visitorRouteInfo);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bts_user_common_route_map_activity);

        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.bts_title_bar);

        titleBar.setTitle(ResourceStrings.getString2(R.string.bts_user_common_route_title));
        titleBar.setLeftBackListener(backClickListener);

        Intent intent = getIntent();
        if (intent != null) {
            masterRouteInfo = (BtsCommonRouteInfo) intent.getSerializableExtra(MASTER_ROUTE_INFO_KEY);
            visitorRouteInfo = (BtsCommonRouteInfo) intent.getSerializableExtra(VISITOR_ROUTE_INFO_KEY);
        }

        // With no network this only shows a toast and carries on, so the map still loads and the
        // route search is still attempted.
        if (!Utils.isNetworkConnected(this)) {
            ToastUtil.show(this, ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
        }

        mapView = (MapView) findViewById(R.id.bts_map_view);
        // The map view must be initialised with a vendor before getMap is called below. The
        // activity lifecycle callbacks further down forward to this same instance.
        mapView.init(MapVendorSelector.DEFAULT_VENDOR);
        mapView.onCreate(null);

        Map map = mapView.getMap();

        map.addOnMapClickListener(this);
        map.setOnInfoWindowClickListener(this);

        // 重绘路线
        drawRoute();
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setTiltEnabled(false);
    }

    /**
     * Needs both routes. If either is missing, the user sees an init-failure toast and the map is
     * left untouched.
     */
    private void drawRoute() {
        if (masterRouteInfo == null || visitorRouteInfo == null) {
            ToastHelper.showShortError(this, ResourceStrings.getString2(R.string.bts_map_detail_init_fail));
            return;
        }

        if (mapView != null) {
            // Clears anything already on the map before a new route search starts, so repeated
            // calls do not stack lines or markers.
            mapView.getMap().clear();
        }

        final LatLng startPoint = new LatLng(ParseUtils.toDouble(masterRouteInfo.fromLat), ParseUtils.toDouble(masterRouteInfo.fromLng));
        final LatLng endPoint = new LatLng(ParseUtils.toDouble(masterRouteInfo.toLat), ParseUtils.toDouble(masterRouteInfo.toLng));
        final LatLng visitorStartPoint = new LatLng(ParseUtils.toDouble(visitorRouteInfo.fromLat), ParseUtils.toDouble(visitorRouteInfo.fromLng));
        final LatLng visitorEndPoint = new LatLng(ParseUtils.toDouble(visitorRouteInfo.toLat), ParseUtils.toDouble(visitorRouteInfo.toLng));
        // The visitor's start is added before the visitor's end, so the search receives the
        // waypoints in that order: master start, visitor start, visitor end, master end.
        List<LatLng> passPoints = new ArrayList<>();
        passPoints.add(visitorStartPoint);
        passPoints.add(visitorEndPoint);
        routeSearchCallback = new ISearchRouteCallback() {
            @Override
            public void onBeginToSearch() {

            }

            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> arrayList, String s) {
                // Results are dropped if the page is no longer valid or the search returned no
                // routes. In that case no markers are drawn either, because markers are added only
                // here.
                if (!isViewValid() || arrayList == null || arrayList.isEmpty()) {
                    return;
                }

                BtsMapHelper.drawMultiColorRoute(mapView.getMap(), arrayList);
                // Markers are drawn after the route lines, so they are layered on top of them.
                drawMarkers(startPoint, endPoint, visitorStartPoint, visitorEndPoint);
            }
        };
        BtsMapHelper.searchRoute(this, mapView.getMap(), startPoint, endPoint, passPoints, routeSearchCallback);
    }

    /**
     * Adds four typed point markers (types 1 to 4, one per point), then two view markers carrying
     * start and end labels at the visitor's points. Only these two label markers are kept, for the
     * click handlers.
     */
    private void drawMarkers(LatLng startPoint, LatLng endPoint, LatLng visitStart, LatLng visitEnd) {
        BtsMapHelper.addMarkerOfType(mapView.getMap(), startPoint, 1, null);
        BtsMapHelper.addMarkerOfType(mapView.getMap(), endPoint, 2, null);
        BtsMapHelper.addMarkerOfType(mapView.getMap(), visitStart, 3, null);
        BtsMapHelper.addMarkerOfType(mapView.getMap(), visitEnd, 4, null);
        startMarker = BtsMapHelper.addViewMarker(mapView.getMap(), visitStart,
                createRouteTipView(ResourceStrings.getString2(R.string.bts_map_start_txt), visitorRouteInfo.fromName, ""));
        endMarker = BtsMapHelper.addViewMarker(mapView.getMap(), visitEnd,
                createRouteTipView(ResourceStrings.getString2(R.string.bts_map_end_txt), visitorRouteInfo.toName, ""));
    }

    private View createRouteTipView(String prefix, String address, String postfix) {
        // Inflated with no parent, because the view is only handed to addViewMarker to be shown as
        // the marker's content.
        View tipView = LayoutInflater.from(this).inflate(R.layout.bts_map_route_tip, null);

        TextView prefixView = (TextView) tipView.findViewById(R.id.bts_map_point_prefix_tip);
        TextView addressView = (TextView) tipView.findViewById(R.id.bts_map_point_address);
        TextView postfixView = (TextView) tipView.findViewById(R.id.bts_map_point_postfix_tip);

        prefixView.setText(prefix);
        addressView.setText(address);
        postfixView.setText(postfix);

        return tipView;
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        // Taps that Utils.isFastDoubleClick reports as a fast repeat are ignored, so a double tap
        // on back finishes the activity only once.
        if (!Utils.isFastDoubleClick()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        routeSearchCallback = null;
        mapView.getMap().clear();
        mapView.onDestroy();

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        mapView.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public String getPageTag() {
        return super.getPageTag();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }

        String fullAddress = "";

        if (visitorRouteInfo != null) {
            if (marker == startMarker) {
                fullAddress = visitorRouteInfo.fromName;
            } else if (marker == endMarker) {
                fullAddress = visitorRouteInfo.toName;
            }
        }

        BtsUtils.copyToClipboard(this, fullAddress);
    }

    @Override
    public void onInfoWindowClickLocation(int i, int i1, int i2, int i3) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (startMarker != null && startMarker.isInfoWindowShown()) {
            startMarker.hideInfoWindow();
        }

        if (endMarker != null && endMarker.isInfoWindowShown()) {
            endMarker.hideInfoWindow();
        }
    }
}
