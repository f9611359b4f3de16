/*
 * Turns deep-link URIs into screen launches for the list feature. dispatch switches on the URI
 * path and hands the URI to one private opener per route. Each opener reads query parameters,
 * using defaults where they are missing, fills a parameter object and starts the matching
 * activity. The nearby and cross-city driver paths check login first, and their openers post the
 * launch to the UI thread. dispatch returns false for an empty path or an expired login, and true
 * otherwise, including for paths it does not know.
 */
package com.didi.theonebts.business.list.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.dispatcher.UriParams;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.business.list.BtsBlordCommonRouteListActivity;
import com.didi.theonebts.business.list.BtsBlordNearCrossListActivity;
import com.didi.theonebts.business.list.BtsGeoActivity;
import com.didi.theonebts.business.list.BtsMineOrderListActivity;
import com.didi.theonebts.business.list.BtsPsgBookWaitingActivity;
import com.didi.theonebts.business.list.BtsPsgReserveListActivity;
import com.didi.theonebts.business.list.BtsPsgRouteListActivity;
import com.didi.theonebts.business.list.BtsRouteOrderListActivity;
import com.didi.theonebts.business.list.utils.ListHelper;
import com.didi.theonebts.business.list.model.BtsListPoiInfo;
import com.didi.theonebts.business.list.model.BtsRouteOrderParam;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.store.BtsPsgReserveListStore;

public class BtsRouteUriHandler implements RouteParams {

    @Override
    public boolean dispatch(Context ctx, Uri uri) {
        String path = uri.getPath();
        // getPath() can return null, for example for opaque URIs; TextUtils.isEmpty covers both
        // null and empty, and a switch on a null String would throw.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        switch (path) {
            case "/beatles/passenger_waitlist":
                openPassengerWaitList(ctx, uri);
                break;

            case "/beatles/psg_reserve_list":
                openPsgReserveList(ctx, uri);
                break;

            case "/beatles/driver_nearorderlist":
                // send the user to log in first
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(AppServiceProvider.getAppContext());
                    return false;
                }
                openNearbyOrderList(ctx, uri, 0);
                break;

            case "/beatles/driver_crosscitylist":
                // Uses the same login gate as the nearby list, then passes 1 instead of 0 as
                // nearByCross.
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(AppServiceProvider.getAppContext());
                    return false;
                }
                openNearbyOrderList(ctx, uri, 1);
                break;

            case "/beatles/driver_onewaylist":
                openDriverOneWayList(ctx, uri);
                break;

            case "/beatles/driver_onceagainlist":
                openOnceAgainList(ctx, uri);
                break;

            case "/beatles/home/mytrip":
                openMineTripList(ctx, uri);
                break;

            case "/beatles/geodetail":
                // Passes the raw geodata query value on unchanged, which is null when absent, with
                // null and 0 for the remaining arguments.
                BtsGeoActivity.start(ctx, uri.getQueryParameter("geodata"), null, 0);
                break;

            // Unknown paths fall through to return true, so the caller treats them as handled even
            // though nothing starts.
            default:
                break;
        }
        return true;
    }

    /**
     * model_type defaults to 1. A value of 2 opens the book-waiting screen with only the order id,
     * model type, source page and ISO code; any other value opens the route list with the full
     * param object.
     */
    private static void openPassengerWaitList(Context ctx, Uri uri) {
        String orderId = UriParams.getOrderId(uri);
        int modelType = UriParams.getParam("model_type", uri, 1);
        boolean isCrossCity = uri.getBooleanQueryParameter("is_cross_city", false);
        // Defaults to true, so the route list starts in a new task unless the URI sets
        // new_task=false.
        boolean isNewTask = uri.getBooleanQueryParameter("new_task", true);
        String pageAct = uri.getQueryParameter("page_act");
        String countryIsoCode = uri.getQueryParameter("country_iso_code");
        BtsRouteOrderParam param = new BtsRouteOrderParam();
        param.fromAddress = orderId;
        param.isCrossCity = isCrossCity;
        param.type = modelType;
        param.pageAct = pageAct;
        param.isRecover = uri.getBooleanQueryParameter("is_recover", false);
        // sourceid defaults to 0 and is stored as the page that both target screens receive.
        param.page = UriParams.getParam("sourceid", uri, 0);
        param.tag = countryIsoCode;
        // model_type_force is read as an int, defaulting to 0, and converted with
        // BtsUtils.intToBoolean.
        param.isForceMode = BtsUtils.intToBoolean(UriParams.getParam("model_type_force", uri, 0));
        if (modelType == 2) {
            BtsPsgBookWaitingActivity.start(ctx, orderId, modelType, param.page, param.tag);
        } else {
            BtsPsgRouteListActivity.start(ctx, param, isNewTask);
        }
    }

    /**
     * Fills a BtsListPoiInfo from the query, stores it in the BtsPsgReserveListStore singleton,
     * then starts the reserve list with only page_source as an argument.
     */
    private static void openPsgReserveList(Context ctx, Uri uri) {
        BtsListPoiInfo poiInfo = new BtsListPoiInfo();
        // Any exception is logged and swallowed. If a read throws, setReserveInfo is skipped, but
        // the activity below is still started.
        try {
            poiInfo.fromCityId = UriParams.getParam("from_city_id", uri, 0);
            poiInfo.toCityId = UriParams.getParam("to_city_id", uri, 0);
            poiInfo.fromLat = UriParams.getParam("from_lat", uri, 0.0);
            poiInfo.fromLng = UriParams.getParam("from_lng", uri, 0.0);
            poiInfo.toLat = UriParams.getParam("to_lat", uri, 0.0);
            poiInfo.toLng = UriParams.getParam("to_lng", uri, 0.0);
            poiInfo.passengerNum = UriParams.getParam("passenger_num", uri, 0);
            poiInfo.fromName = uri.getQueryParameter("from_name");
            poiInfo.toName = uri.getQueryParameter("to_name");
            poiInfo.psgNumInfo = uri.getQueryParameter("psg_num_info");
            poiInfo.orderId = uri.getQueryParameter("order_id");
            poiInfo.setupTime = uri.getQueryParameter("setup_time");
            poiInfo.endTime = uri.getQueryParameter("end_time");
            // True only for the exact string "1"; "true" or a missing parameter give false.
            poiInfo.isCarPooling = "1".equals(uri.getQueryParameter("isCarPooling"));
            BtsPsgReserveListStore.getInstance().setReserveInfo(ctx, poiInfo);
        } catch (Exception ex) {
            LogUtils2.error("BtsLauncher", "redirect BtsPsgReserveListActivity failed because:\n" + ex.getMessage());
        }
        // Read outside the try block, so this value is available even when building poiInfo
        // failed.
        int pageSource = UriParams.getParam("page_source", uri, 0);
        BtsPsgReserveListActivity.start(ctx, pageSource);
    }

    /**
     * In driver mode this delegates to openBlordNearbyList. Otherwise it builds the same kind of
     * bean and starts BtsRouteOrderListActivity, with empty strings for start name, start address
     * and departure time, because only route, filter and tag fields come from the URI.
     */
    private static void openNearbyOrderList(final Context ctx, Uri uri, final int nearByCross) {
        if (ListHelper.isDriverMode()) {
            openBlordNearbyList(ctx, uri, nearByCross);
        } else {
            String from = "";
            int filter = UriParams.getParam("filter", uri, 0);
            String tagRemark = uri.getQueryParameter("tag_remark");
            String tag = uri.getQueryParameter("tag");
            String countryIsoCode = uri.getQueryParameter("country_iso_code");
            String startName = "";
            String startAddress = "";
            String deptTimestamp = "";
            String routeId = UriParams.getRouteId(uri);
            final BtsRoutePassBean passBean = new BtsRoutePassBean(
                    startName, startAddress, deptTimestamp, routeId, from
            );
            passBean.isCommon = false;
            passBean.mSelectedDateId = 0;
            passBean.countryISO = countryIsoCode;
            passBean.filterType = filter;
            passBean.tag = tag;
            passBean.tagRemark = tagRemark;
            passBean.from = 41;
            passBean.nearByCross = nearByCross;
            // ctx and passBean are final so that the anonymous Runnable can capture them; the
            // activity starts when the posted Runnable runs.
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    // A nearByCross of 1 starts with code 7, and any other value with code 6;
                    // dispatch passes only 0 or 1.
                    if (passBean.nearByCross == 1) {
                        BtsRouteOrderListActivity.startWithNewTask(ctx, passBean, 7);
                    } else {
                        BtsRouteOrderListActivity.startWithNewTask(ctx, passBean, 6);
                    }
                }
            });
        }
    }

    /**
     * Builds the same bean as the non-driver branch of openNearbyOrderList; only the target
     * activity differs.
     */
    private static void openBlordNearbyList(final Context context, Uri uri, int nearByCross) {
        String from = "";
        int filter = UriParams.getParam("filter", uri, 0);
        String tagRemark = uri.getQueryParameter("tag_remark");
        String tag = uri.getQueryParameter("tag");
        String countryIsoCode = uri.getQueryParameter("country_iso_code");
        String startName = "";
        String startAddress = "";
        String deptTimestamp = "";
        String routeId = UriParams.getRouteId(uri);
        final BtsRoutePassBean passBean = new BtsRoutePassBean(startName, startAddress,
                deptTimestamp, routeId, from);
        passBean.isCommon = false;
        passBean.mSelectedDateId = 0;
        passBean.countryISO = countryIsoCode;
        passBean.filterType = filter;
        passBean.tag = tag;
        passBean.tagRemark = tagRemark;
        passBean.from = 41;
        passBean.nearByCross = nearByCross;
        postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (passBean.nearByCross == 1) {
                    BtsBlordNearCrossListActivity.startActivity(context, passBean, 7);
                } else {
                    BtsBlordNearCrossListActivity.startActivity(context, passBean, 6);
                }
            }
        });
    }

    /**
     * A type of 1 marks a common route. Common routes open the driver-mode common list, or the
     * route order list outside driver mode, with code 3; all other routes open the route order
     * list with code 4.
     */
    private static void openDriverOneWayList(Context ctx, Uri uri) {
        int type = UriParams.getParam("type", uri, 0);
        boolean isCrossCity = uri.getBooleanQueryParameter("is_cross_city", false);
        int sourceId = UriParams.getParam("sourceid", uri, 0);
        String routeId = UriParams.getRouteId(uri);
        String countryIsoCode = uri.getQueryParameter("country_iso_code");
        String startName = "";
        String startAddress = "";
        String deptTimestamp = "";
        final BtsRoutePassBean bean = new BtsRoutePassBean(startName, startAddress,
                deptTimestamp, routeId, "");
        bean.isCommon = (type == 1);
        bean.mSelectedDateId = 0;
        bean.isCrossCity = isCrossCity;
        bean.from = sourceId;
        bean.countryISO = countryIsoCode;
        // model_type defaults to 1 and is stored as modeS2S.
        bean.modeS2S = UriParams.getParam("model_type", uri, 1);
        bean.isForceMode = BtsUtils.intToBoolean(UriParams.getParam("model_type_force", uri, 0));
        String dateId = uri.getQueryParameter("dateid");
        // mSelectedDateId stays 0 unless dateid is present and non-empty, in which case
        // ParseUtils.toLong supplies the value.
        if (!TextUtils.isEmpty(dateId)) {
            bean.mSelectedDateId = ParseUtils.toLong(dateId);
        }
        if (bean.isCommon) {
            if (ListHelper.isDriverMode()) {
                BtsBlordCommonRouteListActivity.startWithNewTask(ctx, bean, 3);
            } else {
                BtsRouteOrderListActivity.startWithNewTask(ctx, bean, 3);
            }
        } else {
            BtsRouteOrderListActivity.startWithNewTask(ctx, bean, 4);
        }
    }

    /**
     * Opens the route order list in once-again mode with code 5. The order id, or failing that the
     * carpool id, becomes preOrderId.
     */
    private static void openOnceAgainList(Context ctx, Uri uri) {
        int modelType = UriParams.getParam("model_type", uri, 1);
        boolean isNewTask = uri.getBooleanQueryParameter("new_task", true);
        String carpoolId = uri.getQueryParameter("carpool_id");
        String orderId = UriParams.getOrderId(uri);
        String routeId = UriParams.getRouteId(uri);
        int sourceId = UriParams.getParam("sourceid", uri, 0);
        // fall back to the carpool id when no order id is given
        String preOid = TextUtils.isEmpty(orderId) ? carpoolId : orderId;
        final BtsRoutePassBean bean = new BtsRoutePassBean();
        bean.routeId = routeId;
        bean.carpoolId = carpoolId;
        bean.preOrderId = preOid;
        bean.isOnceAgain = true;
        bean.modeS2S = modelType;
        bean.from = sourceId;
        bean.isCommon = false;
        bean.isForceMode = BtsUtils.intToBoolean(UriParams.getParam("model_type_force", uri, 0));
        LogUtils2.info(ReusableStringBuilder.getInstance().append("from: ").append(bean.from).
                append(" bean.routeId: ").append(bean.routeId).
                append(" bean.preOrderId: ").append(bean.preOrderId).
                toString());
        // new_task defaults to true, which picks startWithNewTask; only new_task=false uses start.
        if (isNewTask) {
            BtsRouteOrderListActivity.startWithNewTask(ctx, bean, 5);
        } else {
            BtsRouteOrderListActivity.start(ctx, bean, 5);
        }
    }

    /**
     * role defaults to 0 when the URI has no role parameter.
     */
    private static void openMineTripList(Context ctx, Uri uri) {
        int role = UriParams.getParam("role", uri, 0);
        BtsMineOrderListActivity.startWithNewTask(ctx, role);
    }

    /**
     * Posts the runnable to the UI thread.
     */
    public static void postToUiThread(Runnable r) {
        UiThreadHandler.post(r);
    }

}
