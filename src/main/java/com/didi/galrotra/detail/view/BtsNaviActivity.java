/*
 * Map-based navigation screen toward one destination. start packs the points and names into a
 * Parcelable Param sent as the "param" extra. onCreate validates that extra, starts the map, and
 * only once the map is ready wires the navigation fragment, sets the title and routes from the
 * current location or the given start. The map view's lifecycle follows the activity's, and both
 * exits, the title back button and system back, stop navigation before leaving.
 */
package com.didi.galrotra.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.framework.utils.BtsLog;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.Map;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.view.titlebar.CommonTitleBar;

public class BtsNaviActivity extends BtsBaseActivity {

    @Override
    public String getPageTag() {
        return "/beatles_navpage";
    }

    private BtsNavingFragment naviFragment;
    private BtsMapView mapView;

    /**
     *
     * @param start 起始地
     * @param destinationName 目的地名字
     * @param destination 目的地点
     */
    public static void start(@NonNull Context context, @Nullable LatLng start, @Nullable String startName, @NonNull LatLng destination, @Nullable String destinationName, boolean newTask) {
        // The names are only carried along for display; destination must be non-null, or the
        // started page closes itself.
        Param param = new Param();
        param.origin = start;
        param.destination = destination;
        param.originName = startName;
        param.destinationName = destinationName;

        Intent i = new Intent(context, BtsNaviActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so callers in that case pass newTask true.
        if (newTask) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("param", param);

        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied to the framework content view, which already exists before setContentView.
        findViewById(android.R.id.content).setFitsSystemWindows(true);

        // Without the extra the page closes before any layout is set, leaving mapView and
        // naviFragment null; onDestroy checks mapView for this case.
        if (getIntent() == null || !getIntent().hasExtra("param")) {
            BtsLog.warn("NaviActivity", "no param.");
            finish();
            return;
        }
        setContentView(R.layout.bts_navi_act_layout);

        // Final so the map-ready callback can still read it later.
        final Param param = getIntent().getParcelableExtra("param");
        if (param.destination == null) {
            finish();
            return;
        }

        naviFragment = (BtsNavingFragment) getSupportFragmentManager().findFragmentById(R.id.nav_frag);
        mapView = (BtsMapView) findViewById(R.id.bts_map_view);

        // Everything that touches the fragment and the title waits for this callback; create()
        // below starts the map after the callback has been registered.
        mapView.initMap(MapVendorSelector.defaultVendor, new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                // Happens first in the callback, so the fragment has the map view before initNavi
                // and the route calls.
                naviFragment.setMapView(mapView);

                CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
                if (!TextUtils.isEmpty(param.destinationName)) {
                    titleBar.setTitle(ReusableStringBuilder.getInstance()
                            .append(ResourceStrings.getString(R.string.bts_navi_to_pref))
                            .append(param.destinationName)
                            .toString());
                } else {
                    titleBar.setTitle(ResourceStrings.getString(R.string.bts_navi_text));
                }

                naviFragment.initNavi();

                // The device's current position wins when available; param.origin, which may be
                // null, is used only otherwise.
                LatLng start = param.origin;
                LatLng myLoc = LocationHelper.getLatLng();
                if (myLoc != null) {
                    start = myLoc;
                }
                // Route points are set only after initNavi, and then the route is shown with false
                // passed.
                naviFragment.setRoutePoints(start, param.destination);
                naviFragment.showDestinationRoute(false);
                // The title back button stops navigation and finishes, matching what onBackPressed
                // does.
                titleBar.setLeftBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeNaviFragment();
                        finish();
                    }
                });
            }
        });
        mapView.create();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // register and unregister pair with onResume and onPause, while resume and pause follow
        // onStart and onStop.
        mapView.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.unregister();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView is null when onCreate finished early for missing input.
        if (mapView != null) {
            mapView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        closeNaviFragment();
        super.onBackPressed();
    }

    /**
     * Shared by both exit paths; it relies on naviFragment having been found in onCreate.
     */
    private void closeNaviFragment() {
        // 关闭导航
        naviFragment.stopNavi(false);
    }

    /**
     * The Parcel constructor reads fields in exactly the order writeToParcel writes them: origin,
     * originName, destination, destinationName, extra. Changing one side without the other shifts
     * every later field. start never sets extra, so it travels as null.
     */
    private static class Param implements Parcelable {

        @Nullable
        LatLng origin;
        @Nullable
        String originName;
        @NonNull
        LatLng destination;
        @Nullable
        String destinationName;
        @Nullable String extra;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by start, which fills the fields directly after construction.
         */
        public Param() {}

        protected Param(Parcel in) {
            origin = in.readParcelable(LatLng.class.getClassLoader());
            originName = in.readString();
            destination = in.readParcelable(LatLng.class.getClassLoader());
            destinationName = in.readString();
            extra = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(origin, flags);
            dest.writeString(originName);
            dest.writeParcelable(destination, flags);
            dest.writeString(destinationName);
            dest.writeString(extra);
        }

        /**
         * Lets getParcelableExtra rebuild a Param from the Intent through the Parcel constructor.
         */
        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel source) {
                return new Param(source);
            }
            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };
    }
}
