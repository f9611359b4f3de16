/*
 * Shows one shared location on a map and lets the user navigate to it or copy its name. start
 * packs the place into intent extras. onCreate reads them in initView, fills the text views and
 * sets up the map. Once the map is ready it adds the destination marker and its copy info window.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy, so the two calls
 * stay paired.
 */
package com.didi.galrotra.common.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.galrotra.common.navi.MapNaviMenu;
import com.didi.galrotra.common.navi.NaviLocationUtil;
import com.didi.galrotra.common.navi.model.NaviPoint;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;

import org.simple.eventbus.EventBus;

/**
 * 查看位置界面
 */
public class BtsViewPositionActivity extends BtsShareBaseActivity {
    /**
     * Created on the first navigation tap and reused after that.
     */
    private MapNaviMenu naviHelper;
    /**
     * Set by addDestinationMarker. The map click and info-window listeners compare against it.
     */
    private Marker destinationMarker;
    LatLng destination;
    String poiName;
    String isoCode;

    /**
     * 启动查看位置页面
     */
    public static void start(Context context, String poiName, String poiAddress, double lat, double lng, String isoCode, boolean sameTask) {
        // initView reads these extra keys back, so the names must stay in step between the two
        // methods.
        Intent intent = new Intent(context, BtsViewPositionActivity.class);
        intent.putExtra("toName", poiName);
        intent.putExtra("toAddress", poiAddress);
        intent.putExtra("toLat", lat);
        intent.putExtra("toLng", lng);
        intent.putExtra("isoCode", isoCode);
        if (!sameTask) {
            // A new task is needed when the context is not an Activity, for example when starting
            // from a service or the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_map_location_sharing);
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 点击事件-导航跳转
     */
    private void setNaviClickListener() {
        ImageView ivNavi = (ImageView) findViewById(R.id.image_start_navi);
        ivNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily with the region code, which initView has already defaulted by the
                // time a tap can happen.
                if (naviHelper == null) {
                    naviHelper = new MapNaviMenu(BtsViewPositionActivity.this, isoCode);
                }
                //gps判断
                if (NaviLocationUtil.ensureGpsEnabled(BtsViewPositionActivity.this, getController())) {
                    naviHelper.setShowDidiMap(false);
                    naviHelper.setDirectNavi(false);
                    naviHelper.setShowModify(true);
                    naviHelper.setForceMenu(true);
                    // The route runs from the current location to the shared destination, which is
                    // labelled with the place name.
                    naviHelper.setStartRoute(NaviPoint.create(LocationHelper.getLatLng(),
                            LocationHelper.getOptionalTag()));
                    naviHelper.setEndRoute(NaviPoint.create(destination,
                            poiName));
                    naviHelper.show();
                }
            }
        });
    }
    
    private void setBackClickListener(){
        ImageView ivBack = (ImageView) findViewById(R.id.bts_button_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtsViewPositionActivity.this.finish();
            }
        });
    }

    /**
     * activity上Views的初始化
     */
    protected void initView() {
        Intent intent = getIntent();
        poiName = intent.getStringExtra("toName");
        // Missing coordinates default to 0, which puts the destination at latitude 0, longitude 0.
        destination = new LatLng(intent.getDoubleExtra("toLat", 0),
                intent.getDoubleExtra("toLng", 0));
        isoCode = intent.getStringExtra("isoCode");

        LogUtils2.info("ViewPosition", "isoCode=" + isoCode);
        if(TextUtils.isEmpty(isoCode)) {
            // An empty or missing region code falls back to "CN" for both the map vendor choice
            // and the navigation menu.
            isoCode = "CN";
        }

        ((RelativeLayout) findViewById(R.id.bottom_content_container)).setVisibility(View.VISIBLE);

        mapView = (BtsMapView) findViewById(R.id.bts_position_map);
        // The map vendor depends on the region code, and the message string is passed along for
        // the case where a vendor is not supported.
        MapVendor vendor = MapVendorSelector.resolveVendor(this, isoCode, ResourceStrings.getString2(R.string.bts_not_support_gmap));
        mapView.initMap(vendor, new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                // Marker and camera work waits for this callback because the map object only
                // exists once it is ready.
                mapView.showMyLocationMarker();
                setMapClickListener();
                addDestinationMarker();
                // Zoom 20 is a close street-level view centred on the destination.
                float destinationZoom = 20;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(destination, destinationZoom));
            }
        });
        // Called after initMap so that the ready callback is in place before the map view is
        // created.
        mapView.create();
        mapView.setVisibility(View.VISIBLE);

        TextView tvShareSendLocationPoiName = (TextView) findViewById(R.id.bts_location_sharing_poi_name);
        tvShareSendLocationPoiName.setText(poiName);

        TextView tvShareSendLocationPoiAddress = (TextView) findViewById(R.id.bts_location_sharing_poi_address);
        tvShareSendLocationPoiAddress.setText(intent.getStringExtra("toAddress"));

        setNaviClickListener();
        setBackClickListener();
    }

    @Override
    public String getPageTag() {
        return "/beatles_im_location";
    }

    /**
     * 给地图添加点击事件
     */
    public void setMapClickListener() {
        // A tap elsewhere on the map closes the copy bubble if it is open.
        mapView.addOnMapClickListener(new Map.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                if (destinationMarker != null && destinationMarker.isInfoWindowShown()) {
                    destinationMarker.hideInfoWindow();
                }
            }
        });
    }

    /**
     * 将目标marker添加到地图上
     */
    public void addDestinationMarker() {
        // The marker shows an inflated view with the place name instead of a default pin.
        View orderView = LayoutInflater.from(BtsViewPositionActivity.this).inflate(R.layout.bts_map_route_tip_1, null);
        TextView tvShareSendLocationPoiName = (TextView) orderView.findViewById(R.id.bts_map_point_address);
        tvShareSendLocationPoiName.setText(poiName);
        // Destination
        destinationMarker = BtsMapHelper.addInfoViewMarker(mapView.getMap(), destination, orderView);
        // The helper may return null, and in that case the marker has no info window and the
        // listeners compare against null.
        if (destinationMarker != null) {
            destinationMarker.setInfoWindowEnabled(true);
            destinationMarker.setInfoWindowAdapter(infoWindowAdapter, mapView.getMap());
            destinationMarker.setOnInfoWindowClickListener(infoWindowClickListener);
        }
    }

    private Map.InfoWindowAdapter infoWindowAdapter = new Map.InfoWindowAdapter() {
        @Override
        public View[] getInfoWindow(Marker marker, Map.InfoWindowAdapter.Position position) {
            // The info window holds a single copy label, and tapping it triggers
            // infoWindowClickListener.
            TextView mapCopyTip = (TextView) LayoutInflater.from(BtsViewPositionActivity.this).inflate(R.layout.bts_map_copy_tip, null);
            mapCopyTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mapCopyTip.setText(ResourceStrings.getString2(R.string.bts_common_copy));
            return new View[]{mapCopyTip};
        }

        @Override
        public View getInfoContents(Marker marker, Map.InfoWindowAdapter.Position position) {
            // Returning null here leaves all the content to getInfoWindow.
            return null;
        }
    };
    private Map.OnInfoWindowClickListener infoWindowClickListener = new Map.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // The bubble is closed first, and the place name is then copied only when the
            // destination marker was tapped.
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
            if (marker == destinationMarker) {
                BtsUtils.copyToClipboard(BtsViewPositionActivity.this, poiName);
            }
        }

        @Override
        public void onInfoWindowClickLocation(int x, int y, int width, int hight) {

        }
    };
}
