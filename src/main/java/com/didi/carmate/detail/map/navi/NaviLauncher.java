/*
 * Decides how to start turn-by-turn navigation for an order from its list of route legs. startNavi
 * stores the legs and order id, checks GPS, and then either launches the user's saved navigation
 * app at once or shows a MapNaviMenu picker whose listener launches the chosen app. Each point
 * getter reads the stored legs on every call: a leg of type 0 supplies its own start coordinates,
 * any other type is replaced by the device's current location. launchNaviApp closes the picker if
 * it is open, builds the from/to points for the given mode and reports a click event with the
 * order id and app id.
 */
package com.didi.carmate.detail.map.navi;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.navi.MapNaviMenu;
import com.didi.carmate.common.navi.NaviAppLauncher;
import com.didi.galrotra.common.navi.NaviLocationUtil;
import com.didi.carmate.common.navi.model.BtsNaviConfig;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.galrotra.common.navi.model.NaviPoint;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.common.map.model.LatLng;

import java.util.ArrayList;

public class NaviLauncher {

    /**
     * Legs of the order, set by startNavi and read by every point getter; the getters only look at
     * index 0 and index 1.
     */
    private ArrayList<BtsDetailModel.RouteInfo> routeList;
    private Activity activity;
    /**
     * Created lazily on the first startNavi without a saved app, then reused, so its listener and
     * routes are set again on every show.
     */
    private MapNaviMenu naviPicker;
    private String orderId;
    private MapNaviMenu.NaviMenuListener naviPickerListener = new MapNaviMenu.NaviMenuListener() {
        @Override
        public boolean onActionSelected(BtsNaviTypeModel model, int option) {
            // Option 0 starts the picker route at the first leg's start (or current location);
            // option 1 starts it at the second leg's start, which is null with fewer than two
            // legs.
            if (option == 0) {
                naviPicker.setStartRoute(getStartPoint());
            }
            if (option == 1) {
                naviPicker.setStartRoute(getWaypointFrom());
            }
            return false;
        }

        @Override
        public boolean onModelSelected(BtsNaviTypeModel model) {
            if (model != null) {
                launchNaviApp(model, 1);
            }
            return true;
        }

        @Override
        public boolean onModelChecked(BtsNaviTypeModel model) {
            return true;
        }

        @Override
        public void onReset() {

        }
    };

    public NaviLauncher( Activity activity) {
        this.activity = activity;
    }


    /**
     * 发起导航
     * 1.检查GPS  2.如果设置中已有偏好的地图，则直接打开  3.否则弹出地图选择
     * @param orderId orderId
     * @param routeList  routeList
     */
    public void startNavi(String orderId, ArrayList<BtsDetailModel.RouteInfo> routeList) {
        // Nothing is stored when the input is rejected, so fields from an earlier call stay in
        // place.
        if (routeList == null || routeList.size() == 0 || TextUtils.isEmpty(orderId)) {
            return;
        }

        this.routeList = routeList;
        this.orderId = orderId;

        // The launch stops here when GPS is not enabled, but the new legs and order id are already
        // stored.
        if (!NaviLocationUtil.ensureGpsEnabled(activity, AppContext.getLifecycleController(activity))) {
            return;
        }

        // A non-null result means a saved app matched the configured list and passed the install
        // check, so no picker is shown.
        BtsNaviTypeModel naviModel = findPreferredNaviModel();
        if (naviModel != null) {
            launchNaviApp(naviModel, 1);
        } else {
            if (naviPicker == null) {
                naviPicker = new MapNaviMenu(activity);
            }
            // The picker's waypoint comes from the first leg's end and its end from the last
            // leg's end, so with a single leg the waypoint is null.
            naviPicker.setListener(naviPickerListener)
                    .setShowDidiMap(false)
                    .setDirectNavi(false)
                    .setWaypointRoute(getDestinationPoint())
                    .setStartRoute(getWaypointFrom())
                    .setEndRoute(getFinalPoint())
                    .setRole(0)
                    .show();
        }

    }

    /**
     * Looks up the saved default app id in the configured navigation types; with several matching
     * entries the last one wins, since the loop does not stop at the first.
     */
    private BtsNaviTypeModel findPreferredNaviModel() {
        BtsNaviTypeModel preferredModel = null;
        String preferredNaviApp = AppPrefs.getInstance((Context) null).getDefaultNavi(false);
        if (!TextUtils.isEmpty(preferredNaviApp)) {
            BtsNaviConfig btsNaviConfig = BtsConfiguration.getInstance().naviConfig;
            if (btsNaviConfig != null && btsNaviConfig.typeList.size() > 0) {
                for (int i = 0; i < btsNaviConfig.typeList.size(); i ++) {
                    if (btsNaviConfig.typeList.get(i).appId.equals(preferredNaviApp)) {
                        preferredModel = btsNaviConfig.typeList.get(i);
                    }
                }
            }

            // A matched app that is not installed gives null, so the caller falls back to the
            // picker.
            if (preferredModel == null || !isNaviAppInstalled(preferredModel.appId)) {
                preferredModel = null;
            }
        }
        return preferredModel;
    }

    private boolean isNaviAppInstalled(String appId) {
        // One app id skips the package check and always counts as installed.
        if (appId.equals("com.xiaojukeji.map")) {
            // 该地图无需检查安装
            return true;
        }

        if (DeviceUtils.isPackageInstalled(activity, appId)) {
            return true;
        }

        return false;
    }

    private void launchNaviApp(BtsNaviTypeModel model, int mode) {
        if (model != null) {
            if (naviPicker != null && naviPicker.isShowing2()) {
                naviPicker.dismiss();
            }
            NaviAppLauncher naviLauncher = NaviAppLauncher.create(activity);
            // This changes the model object itself; when it came from findPreferredNaviModel it is
            // the same object held in the configuration list.
            model.directUri = model.psgDirectUri;
            // mode: 0 起点到起点, 1 途经点到终点, 2 起点经途经点到终点
            switch (mode) {
                case 0:
                    naviLauncher.launchNavi(model, getStartPoint(), getStartPoint(), null, null);
                    break;
                case 2:
                    naviLauncher.launchNavi(model, getStartPoint(), getFinalPoint(), getDestinationPoint(), getWaypointFrom());
                    break;
                // Both callers in this class pass mode 1. With one leg the waypoint is null, so
                // navigation runs from the first leg's start (or current location) to that leg's
                // end.
                case 1:
                    NaviPoint from = getWaypointFrom();
                    naviLauncher.launchNavi(model, from != null ? from : getStartPoint(), getFinalPoint(), null, null);
                    break;
                default:
                    break;

            }

            OmegaTracker.createEventBuilder("beat_p_pg_order_native_ck")
                    .add("order_id", orderId)
                    .add("map", model.appId)
                    .report();
        }
    }

    /**
     * Never returns null: without a usable first leg of type 0 it uses the current location and
     * its tag.
     */
    private NaviPoint getStartPoint() {
        if (routeList != null
                && routeList.size() > 0
                && routeList.get(0).type == 0) {
            return NaviPoint.create(new LatLng(routeList.get(0).fromLat, routeList.get(0).fromLng), routeList.get(0).fromName);
        }
        return NaviPoint.create(LocationHelper.getLatLng(), LocationHelper.getOptionalTag());
    }

    /**
     * Non-null only when there are at least two legs; it is then the end of the first leg.
     */
    private @Nullable NaviPoint getDestinationPoint() {
        NaviPoint naviPoint = null;
        if (routeList !=  null && routeList.size() > 1) {
            BtsDetailModel.RouteInfo routeInfo = routeList.get(0);
            naviPoint = NaviPoint.create(new LatLng(routeInfo.toLat, routeInfo.toLng), routeInfo.toName);
        }
        return naviPoint;
    }

    /**
     * Null when there are fewer than two legs; otherwise the second leg's start, or the current
     * location when that leg is not type 0.
     */
    private @Nullable NaviPoint getWaypointFrom() {
        NaviPoint naviPoint = null;
        if (routeList != null && routeList.size() > 1) {
            BtsDetailModel.RouteInfo routeInfo = routeList.get(1);
            if (routeInfo.type == 0) {
                naviPoint = NaviPoint.create(new LatLng(routeInfo.fromLat, routeInfo.fromLng), routeInfo.fromName);
            } else {
                naviPoint = NaviPoint.create(LocationHelper.getLatLng(), LocationHelper.getOptionalTag());
            }
        }
        return naviPoint;
    }

    /**
     * With one leg this is that leg's end; with no legs it falls back to getWaypointFrom, which is
     * then null, so callers can get null here.
     */
    private NaviPoint getFinalPoint() {
        NaviPoint naviPoint = null;
        // With two or more legs this is the second leg's end, even when more legs follow.
        if (routeList != null && routeList.size() > 1) {
            BtsDetailModel.RouteInfo routeInfo = routeList.get(1);
            naviPoint = NaviPoint.create(new LatLng(routeInfo.toLat, routeInfo.toLng), routeInfo.toName);
        } else if (routeList != null && routeList.size() > 0) {
            BtsDetailModel.RouteInfo routeInfo = routeList.get(0);
            naviPoint = NaviPoint.create(new LatLng(routeInfo.toLat, routeInfo.toLng), routeInfo.toName);
        } else {
            naviPoint = getWaypointFrom();
        }
        return naviPoint;
    }
}
