/*
 * Runs one departure-pin address lookup for a pin position, through the static entry point
 * performNewTask. When recommended pickup markers are showing and the pin sits exactly on a stored
 * recommended point, that point is published without a network call. Otherwise it asks
 * DepartureLocationStore for a reverse lookup, then either snaps the result to a recommended or
 * absorbable point or publishes the address at the pin. Each step compares this task's id with
 * controller.getCurrentTaskId(), so a task overtaken by a newer pin move drops its result.
 * Tracking events for requests and responses are sent along the way, gated by shouldTrack,
 * fromRecommend and reportEnabled.
 */
package com.didi.sdk.map.mappoiselect;

import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.DeparturePrickModel;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.sdk.poibase.L;
import com.sdk.poibase.TrackMainPageElementLaunch;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DepartureLoadingTask {

    /**
     * Holds the simple class name; Logger calls in this class use literal tags instead.
     */
    private final String tag = DepartureLoadingTask.class.getSimpleName();

    private DepartureController controller;
    private int taskId;
    private DepartureLatLngInfo latLngInfo;
    private DeparturePrickModel prickModel;
    private IDepartureParamModel paramModel;

    private AlertDialogFragment dialog;

    /**
     * The three flags gate the TrackMainPageElementLaunch pin events, which are sent only when
     * shouldTrack and reportEnabled are true and fromRecommend is false. shouldTrack also enables
     * snapping to an absorbable point in handleDistanceLlegal.
     */
    private boolean shouldTrack = true;
    private boolean fromRecommend = false;
    private boolean reportEnabled = true;

    private int bizType;
    private Location location;

    /**
     * Static, so it is true only for the first task ever created in the process; it is passed in
     * as isFirstRequest and then set to false.
     */
    private static boolean firstTask = true;

    public static void performNewTask(DepartureLatLngInfo latLngInfo, DepartureController
            controller, boolean isFirst, int taskId, boolean shouldTrack, boolean reportEnabled) {
        // No task is created without a controller that has a param model, since the lookup and
        // camera moves read the map from it.
        if (controller != null && controller.getParamModel() != null) {
            DepartureLoadingTask task =
                    new DepartureLoadingTask(latLngInfo, controller, taskId, isFirst, firstTask,
                            shouldTrack, reportEnabled);
            firstTask = false;
            task.fetchRecommendOrReverse();
        }
    }

    private DepartureLoadingTask(DepartureLatLngInfo latLngInfo, DepartureController controller,
            int taskId, boolean isFirst, boolean isFirstRequest, boolean shouldTrack,
            boolean reportEnabled) {
        this.controller = controller;
        this.bizType = controller.getBizType();
        this.taskId = taskId;
        // A null latLngInfo falls back to the controller's current departure marker position.
        this.latLngInfo = latLngInfo == null ? controller.getDepartureMarkerLatLng() : latLngInfo;
        if (controller.getLocation() != null) {
            this.location = controller.getLocation();
        }
        this.prickModel = new DeparturePrickModel();
        // method is 1 for the isFirst request and 0 otherwise; if_first marks the process-wide
        // first task.
        this.prickModel.method = isFirst ? 1 : 0;
        this.prickModel.if_first = isFirstRequest ? 1 : 0;
        if (controller != null) {
            this.paramModel = controller.getParamModel();
        }
        this.shouldTrack = shouldTrack;
        this.reportEnabled = reportEnabled;
        // A first request is handled as coming from a recommendation. It overrides the arguments:
        // pin tracking is turned off (fromRecommend is true and shouldTrack false), reporting is
        // forced on, and the absorb search in handleDistanceLlegal is skipped.
        if (isFirst) {
            this.fromRecommend = true;
            this.shouldTrack = false;
            this.reportEnabled = true;
        }
    }

    /**
     * Reverse lookup is skipped only when all of these hold: recommend markers are shown,
     * DepartureUtil.isSameLanguage is true, and a stored recommended point matches the pin. In
     * that case the point is published directly with the current language code and traced as type
     * 1.
     */
    private void fetchRecommendOrReverse() {
        boolean needReverse = true;
        if (!isLatestTask()) {
            return;
        }
        if (controller.getRecommendMarkerController().isShowMarker()) {
            if (DepartureUtil.isSameLanguage()) {
                //判断接口返回的recDepartureAddressList 与 latLng是否匹配，不匹配则反地理编码
                ArrayList<RpcPoi> list =
                        DepartureLocationStore.getInstance().getRecommendDepartureAddressList();

                RpcPoi poi = findPoiAtLatLng(list, latLngInfo.latLng);
                String specialPoiList = DepartureLocationStore.getInstance().getSpecialPoiList();
                if (poi != null) {
                    if (!TextUtils.isEmpty(specialPoiList)) {
                        // The stored special POI list is copied onto the matched point before it
                        // is published.
                        poi.specialPoiList = specialPoiList;
                    }

                    DepartureLocationStore.getInstance()
                            .notifyDepartureAddressChanged(poi, true, latLngInfo.latLng,
                                    bizType, true, LocaleCodeHolder.getInstance().getCurrentLang());
                    traceMarkerPrick(1, poi);
                    needReverse = false;
                    Logger.t("DepartureController").i("推荐点不需要反查");
                }
            }
        }
        if (needReverse) {
            requestReverseLocation();
        }
    }

    /**
     * type is 1 when the published point is a recommended one and 0 for the plain reverse result,
     * as used by the callers here. The traced coordinates come from the point, not from the pin.
     */
    private void traceMarkerPrick(int type, RpcPoi poi) {
        if (poi != null) {
            this.prickModel.lat = poi.base_info.lat;
            this.prickModel.lng = poi.base_info.lng;
            this.prickModel.type = type;
            DepartureTrack.traceDepartureMarkerPrick(this.prickModel);
        }
    }

    /**
     * The loading animation starts before the request, and each callback path that still belongs
     * to the current task puts the marker back to normal.
     */
    private void requestReverseLocation() {
        if (!isLatestTask()) {
            Logger.t("DepartureController").i("isLatestTask == false return.");
            return;
        }

        if (controller.getHpDepartureMarker() != null) {
            controller.getHpDepartureMarker().startLoadingAnimation();
            Logger.t("DepartureController").i("startLoadingAnimation");
        }

        if (shouldTrack && !fromRecommend && reportEnabled) {
            TrackMainPageElementLaunch.getInstance()
                    .trackPinRequest(latLngInfo.latLng.longitude, latLngInfo.latLng.latitude,
                            System.currentTimeMillis());
        }
        DepartureTrack.trackPoiinfoRequest(latLngInfo.latLng);

        reverseDepartureLocation(new FetchCallback<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsInfo) {
                handleResult(reverseStationsInfo);
            }

            public void handleResult(ReverseStationsInfo reverseStationsInfo) {
                // Response tracking, including the coordinates of up to the first three
                // recommended start points, runs before the staleness check, so it is recorded
                // even when a newer task will discard this result.
                if (shouldTrack && !fromRecommend && reportEnabled) {
                    TrackMainPageElementLaunch.getInstance()
                            .trackPinResponse(latLngInfo.latLng.longitude,
                                    latLngInfo.latLng.latitude, 1, System.currentTimeMillis());

                    List<RpcPoi> recDepartureAddressList =
                            reverseStationsInfo.getRecStartPoints();
                    if (!CollectionUtil.isEmpty(recDepartureAddressList)) {
                        int size = recDepartureAddressList.size();
                        if (size >= 1 && recDepartureAddressList.get(0) != null) {
                            TrackMainPageElementLaunch.getInstance()
                                    .trackPinSuccessResult1(
                                            recDepartureAddressList.get(0).base_info.lng,
                                            recDepartureAddressList.get(0).base_info.lat);
                        }
                        if (size >= 2 && recDepartureAddressList.get(1) != null) {
                            TrackMainPageElementLaunch.getInstance()
                                    .trackPinSuccessResult2(
                                            recDepartureAddressList.get(1).base_info.lng,
                                            recDepartureAddressList.get(1).base_info.lat);
                        }
                        if (size >= 3 && recDepartureAddressList.get(2) != null) {
                            TrackMainPageElementLaunch.getInstance()
                                    .trackPinSuccessResult3(
                                            recDepartureAddressList.get(2).base_info.lng,
                                            recDepartureAddressList.get(2).base_info.lat);
                        }
                    }
                }
                DepartureTrack.trackPoiinfoResponse(latLngInfo.latLng, 1);

                // A newer pin move replaced this task; its animation and result are left to that
                // task.
                if (!isLatestTask()) {
                    Logger.t("DepartureController").i("isLatestTask2 == false return.");
                    return;
                }

                if (controller.getHpDepartureMarker() != null) {
                    Logger.t("DepartureController").i("stop Departure animation");
                    controller.getHpDepartureMarker().setNormal();
                }

                onReverseResult(reverseStationsInfo);
            }

            @Override
            public void onFail(int errno) {
                if (shouldTrack && !fromRecommend && reportEnabled) {
                    TrackMainPageElementLaunch.getInstance()
                            .trackPinResponse(latLngInfo.latLng.longitude,
                                    latLngInfo.latLng.latitude, errno, System.currentTimeMillis());
                }

                DepartureTrack.trackPoiinfoResponse(latLngInfo.latLng, errno);
                L.e("departure", "error code %d", errno);

                Logger.t("DepartureController").i("reverseDepartureLocation failed.");
                // Only the current task clears the store, dispatches the modify-address event with
                // code 2 and the pin position, and removes the recommend markers.
                if (!isLatestTask()) {
                    return;
                }
                if (controller.getHpDepartureMarker() != null) {
                    controller.getHpDepartureMarker().setNormal();
                }
                DepartureLocationStore.getInstance().clear();
                Logger.t("DepartureLocationStore").d("地址获取失败");
                DepartureLocationStore.getInstance()
                        .dispatchEvent(new DefaultEvent(
                                "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS", 2,
                                latLngInfo.latLng));

                controller.getRecommendMarkerController().removeRecommendDepartureMarks();
            }
        });
    }

    /**
     * The controller records the lookup position and coordinate type before the store fetch
     * starts; the callback receives the store's answer.
     */
    public void reverseDepartureLocation(
            final FetchCallback<ReverseStationsInfo> callback) {
        if (controller != null) {
            controller.updateReverseLatLng(latLngInfo.latLng, latLngInfo.coordinateType);

            DepartureLocationStore.getInstance()
                    .fetchDepartureLocation(paramModel, latLngInfo, location, callback);
        }
    }

    private void onReverseResult(ReverseStationsInfo reverseResult) {
        if (!isLatestTask()) {
            return;
        }
        handleDistanceLlegal(reverseResult);
    }

    /**
     * 地址在有效距离内
     */
    public void handleDistanceLlegal(ReverseStationsInfo reverseResult) {
        if (!isLatestTask()) {
            return;
        }
        Logger.t("DepartureController").i("handleDistanceLlegal.");

        DepartureLocationStore.getInstance().setReverseResult(reverseResult);

        String specialPoiList = reverseResult.specialPoiList;
        if (!controller.getRecommendMarkerController().isShowMarker()) {
            notifyWithoutRecommend(reverseResult, specialPoiList);
        } else {
            ArrayList<RpcPoi> list = reverseResult.getRecStartPoints();
            //Marker在推荐点上,展示推荐点锚点吸附
            RpcPoi poi = findPoiAtLatLng(list, latLngInfo.latLng);
            if (poi != null) {
                DepartureLocationStore.getInstance()
                        .notifyDepartureAddressChanged(reverseResult, latLngInfo.latLng, poi,
                                specialPoiList, bizType, reportEnabled);
                controller.updateAbsorbedPoi(poi);
                traceMarkerPrick(1, poi);
            } else {
                if (shouldTrack) {
                    //Marker不在推荐点上，取反查点锚点吸附推荐点
                    poi = findRecommendAbsorbPoi(list);
                    if (poi != null) {
                        // The address is published at the absorbed point's coordinates, not at the
                        // pin.
                        LatLng latLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
                        DepartureLocationStore.getInstance()
                                .notifyDepartureAddressChanged(reverseResult, latLng, poi, specialPoiList,
                                        bizType, reportEnabled);
                        controller.updateAbsorbedPoi(poi);
                        return;
                    }
                }
                if (fromRecommend) {
                    //从推荐点来,继承推荐点
                    poi = controller.getRecommendMarkerController().sensing(
                            paramModel.getMap().getCameraPosition().target,
                            DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
                    if (poi != null) {
                        LatLng latLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
                        DepartureLocationStore.getInstance()
                                .notifyDepartureAddressChanged(reverseResult, latLng, poi,
                                        specialPoiList, bizType, reportEnabled);
                        controller.updateAbsorbedPoi(poi);
                        return;
                    }
                }
                // poi is null on every path that reaches here, so the controller receives null as
                // its absorbed point.
                traceMarkerPrick(0, reverseResult.getDepartureAddress());
                notifyWithoutRecommend(reverseResult, specialPoiList);
                controller.updateAbsorbedPoi(poi);
            }
        }
    }

    /**
     * The departure address coordinates are overwritten with the pin's, so the published address
     * sits exactly under the pin. The camera is animated to the pin only when LatLngUtil says the
     * camera target is elsewhere, which avoids a redundant move.
     */
    private void notifyWithoutRecommend(ReverseStationsInfo reverseResult, String specialPointInfo) {
        //lat、lng 不需要有变化
        reverseResult.getDepartureAddress().base_info.lat = latLngInfo.latLng.latitude;
        reverseResult.getDepartureAddress().base_info.lng = latLngInfo.latLng.longitude;
        DepartureLocationStore.getInstance()
                .notifyDepartureAddressChanged(reverseResult, latLngInfo.latLng, specialPointInfo,
                        this.bizType, reportEnabled);
        if (!LatLngUtil
                .isSameLatLng(latLngInfo.latLng, paramModel.getMap().getCameraPosition().target)) {
            PinActionUtil.animateCamera(paramModel.getMap(), latLngInfo.latLng);
        }
    }

    /**
     * 返回第一个可吸附的推荐点
     */
    static RpcPoi findRecommendAbsorbPoi(ArrayList<RpcPoi> recommends) {
        RpcPoi result = null;
        if (recommends != null && !recommends.isEmpty()) {
            Iterator<RpcPoi> iterator = recommends.iterator();
            while (iterator.hasNext()) {
                RpcPoi rpcPoi = iterator.next();
                if (1 == rpcPoi.base_info.is_recommend_absorb) {
                    return rpcPoi;
                }
            }
        }

        return result;
    }

    /**
     * Task ids are set by whoever calls performNewTask; any id other than the controller's current
     * one marks this task as stale.
     */
    private boolean isLatestTask() {
        return this.taskId == controller.getCurrentTaskId();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns the first point, in list order, that LatLngUtil.isSameLatLng considers equal to
     * latLng. A null latLng, a null or empty list, or no match gives null.
     */
    static RpcPoi findPoiAtLatLng(List<RpcPoi> recommends, LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        if (recommends == null || recommends.isEmpty()) {
            return null;
        }
        Iterator<RpcPoi> iterator = recommends.iterator();
        while (iterator.hasNext()) {
            RpcPoi rpcPoi = iterator.next();
            LatLng poiLatLng = new LatLng(rpcPoi.base_info.lat,
                    rpcPoi.base_info.lng);
            if (LatLngUtil.isSameLatLng(poiLatLng, latLng)) {
                return rpcPoi;
            }
        }
        return null;
    }
}
