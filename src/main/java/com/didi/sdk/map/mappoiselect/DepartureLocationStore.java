/*
 * Holds one shared pick-up (departure) point and the last reverse-geocoding result, and tells
 * listeners about changes through BaseStore events. fetchDepartureLocation builds a PoiInfoParam
 * from the caller's model and location and sends it. It stamps the returned POIs with the fetch
 * time and reports success or a failure code to the callback, but it does not save the result in
 * the store. Callers pass a result back through a notifyDepartureAddressChanged overload or
 * setReverseResult, which replaces the current address, its coordinates and its matcher, keeps the
 * previous address, and dispatches ACTION_MODIFY_ABOARD_ADDRESS. Geofence ids from each applied
 * result are compared with the last ones seen, and a separate event fires when the set differs.
 */
package com.didi.sdk.map.mappoiselect;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.Event;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.DepartureMatcher;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.GeoFence;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * There is one shared instance, and every mutable field below is read and written without locking.
 */
public class DepartureLocationStore extends BaseStore {

    /**
     * Event type 1 carries a DepartureAddress, and type 2 carries the raw LatLng when no POI could
     * be chosen.
     */
    public static final String ACTION_MODIFY_ABOARD_ADDRESS = "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS";
    /**
     * Sent with type 3 and a Bundle that holds the old and new geofence id arrays, both sorted.
     */
    public static final String ACTION_GEO_FENCE_CHANGED = "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED";
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile DepartureLocationStore instance;
    /**
     * Set by setReverseResult and by the ReverseStationsInfo overloads of
     * notifyDepartureAddressChanged; every recommendation getter reads from it.
     */
    private ReverseStationsInfo reverseResult;
    private DepartureAddress departureAddress;
    private LatLng departureLatLng;
    /**
     * The address that was current before the latest successful change; it is null until a second
     * change, or after clear.
     */
    private DepartureAddress preDepartureAddress;
    /**
     * The first departure POI ever set. clear() does not reset it, so it lasts as long as the
     * instance.
     */
    private RpcPoi firstDepartureAddress;
    private DepartureMatcher departureMatcher;
    private DepartureCityModel cityModel;
    /**
     * A copy of the geofence ids last compared in updateGeoFence; clear() does not reset it.
     */
    private GeoFence lastGeoFence;

    // 是否首次启动默认为true，在调用接口以后修改为false
    private boolean isFirstLaunch = true;

    private DepartureLocationStore() {
        super("framework-DepartureLocationStore");
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * fetchDepartureLocation sends this flag and then sets it to false, so only the first request
     * reports a first launch unless it is set back to true.
     */
    public void setIsFirstLaunch(boolean isFirstLaunch) {
        this.isFirstLaunch = isFirstLaunch;
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static DepartureLocationStore getInstance() {
        if (instance == null) {
            synchronized (DepartureLocationStore.class) {
                if (instance == null) {
                    instance = new DepartureLocationStore();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public DepartureAddress getDepatureAddress() {
        return getDepartureAddress();
    }

    public DepartureAddress getDepartureAddress() {
        return departureAddress;
    }

    public LatLng getDepartureLatLng() {
        return departureLatLng;
    }

    /**
     * Before any address change there is no matcher, so the stored LatLng is returned unchanged;
     * otherwise forecast is handed to matchDeparture as is.
     */
    public LatLng getDepartureLatLng(int forecast) {
        return departureMatcher != null ? departureMatcher.matchDeparture(departureLatLng, forecast) : departureLatLng;
    }

    public DepartureAddress getPreDepartureAddress() {
        return preDepartureAddress;
    }

    public RpcPoi getFirstDepartureAddress() {
        return firstDepartureAddress;
    }

    DepartureCityModel getCityModel() {
        return cityModel;
    }

    void setCityModel(DepartureCityModel cityModel) {
        this.cityModel = cityModel;
    }

    /**
     * Returns null when no result is stored; otherwise returns a new list, possibly empty, so
     * callers can change it without touching the stored result.
     */
    public List<RpcPoi> getRecommendDepartureAddressList() {
        List<RpcPoi> resultList = null;
        if (reverseResult == null) {
            resultList = null;
        } else {
            resultList = new ArrayList<RpcPoi>();
            if (null != reverseResult.getRecStartPoints()) {
                resultList.addAll(reverseResult.getRecStartPoints());
            }
        }
        return resultList;
    }

    /**
     * 0：推荐导航图不需要
     * 1: 推荐导航图需要请求
     */
    public boolean isAllowShowCircles() {
        // Following the note above, only recomRipple == 1 means the guide image should be
        // requested; any other value, or no result, gives false.
        if (reverseResult != null && reverseResult.recomRipple == 1) {
            return true;
        }
        return false;
    }

    String getSpecialPoiList() {
        if (reverseResult != null && reverseResult.specialPoiList != null) {
            return reverseResult.specialPoiList;
        }
        return null;
    }

    /**
     * A null list and an empty list both give 0.
     */
    public int getRecommendAddressSize() {
        List<RpcPoi> recommendStartPointList = getRecommendDepartureAddressList();
        return (recommendStartPointList == null || recommendStartPointList.isEmpty()) ? 0 : recommendStartPointList.size();
    }

    /**
     * True when at least one recommended point has is_recommend_absorb other than 1; for example
     * flags [1,1,0] give true, and [1,1] or no result give false.
     */
    public boolean isBackupRecommendDepartureExisted() {
        List<RpcPoi> recommendStartPointList = getRecommendDepartureAddressList();
        if (recommendStartPointList == null || recommendStartPointList.isEmpty()) {
            return false;
        }
        for (RpcPoi poi : recommendStartPointList) {
            if (1 != poi.base_info.is_recommend_absorb) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves firstDepartureAddress, departureMatcher, cityModel and lastGeoFence as they were.
     */
    public void clear() {
        reverseResult = null;
        departureAddress = null;
        departureLatLng = null;
        preDepartureAddress = null;
    }

    /**
     * 重新通知当前的上车点（卡片操作后页面据此刷新）；没有上车点时什么也不做
     */
    public void reload() {
        // Sends the same DepartureAddress object again with event type 1.
        if (departureAddress != null) {
            dispatchEvent(new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS, 1, departureAddress));
        }
    }

    /**
     * 通知上车点变更
     */
    public void notifyDepartureAddressChanged(RpcPoi rpcPoi, boolean isFromCaller, LatLng address, int source, boolean hasAddress, String lang) {
        // Unlike the ReverseStationsInfo overloads, this one always replaces the address, so
        // rpcPoi must be non-null because its base_info is read.
        this.preDepartureAddress = this.departureAddress;
        if (reverseResult != null) {

            // Copies the geofence ids and specialPoiList of the stored result onto the caller's
            // POI, so the new address carries the area data from the last applied result.
            GeoFence geoFence = reverseResult.geoFence;
            if (geoFence != null) {
                rpcPoi.geofence = geoFence.id;
                updateGeoFence(geoFence);
            } else {
                Logger.t("DepartureLocationStore").d("getGeofence is null");
            }

            rpcPoi.specialPoiList = reverseResult.specialPoiList;
        }

        this.departureAddress = new DepartureAddress(rpcPoi, isFromCaller, rpcPoi.base_info.displayname);
        this.departureAddress.setLanguage(lang);
        this.departureLatLng = address;
        // The matcher is rebuilt from the new source and POI on every change, and
        // getDepartureLatLng(int) uses it.
        this.departureMatcher = new DepartureMatcher(source, departureAddress.getAddress());
        // 记住当前的公告
        if (reverseResult != null) {
            this.departureAddress.setSpecialPoiGuidance(reverseResult.specialPoiGuidance);
            departureAddress.setGeofenceTags(reverseResult.geofenceTags);
            departureAddress.setRecommendDestinations(reverseResult.recDestination);
        }
        // Set only once; later changes leave it alone.
        if (null == firstDepartureAddress) {
            firstDepartureAddress = departureAddress.getAddress();
        }

        DefaultEvent event = new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS, 1, departureAddress);
        dispatchEvent(event);

    }

    /**
     * 通知上车点变更
     */
    public void notifyDepartureAddressChanged(ReverseStationsInfo rpcPoi, LatLng address, String specialPoiList, int source, boolean hasAddress) {
        // Delegates with poi null, so the POI comes from the result's own departure address and is
        // marked as not chosen by the caller.
        notifyDepartureAddressChanged(rpcPoi, address, null, specialPoiList, source, hasAddress);
    }

    /**
     * 通知上车点变更
     */
    public void notifyDepartureAddressChanged(ReverseStationsInfo rpcPoi, LatLng address, RpcPoi poi, String specialPoiList, int source, boolean hasAddress) {
        // Stored before the POI check, so the getters reflect this result even when no address can
        // be built from it.
        this.reverseResult = rpcPoi;

        RpcPoi targetPoi = null;
        // 当前点选是否为用户点选
        boolean isFromCaller = true;
        if (poi != null) {
            targetPoi = poi;
            // A non-empty specialPoiList overrides the one on the POI; an empty or null one leaves
            // it as it was.
            if (!TextUtils.isEmpty(specialPoiList)) {
                targetPoi.specialPoiList = specialPoiList;
            }
        } else {
            // Falls back to the result's suggested address, so reverseResult must be non-null on
            // this path.
            targetPoi = reverseResult.getDepartureAddress();
            if (targetPoi != null && !TextUtils.isEmpty(specialPoiList)) {
                targetPoi.specialPoiList = specialPoiList;
            }

            isFromCaller = false;
        }

        // With no POI, type 2 carries only the LatLng, and the current address, previous address,
        // coordinates and matcher keep their old values.
        if (targetPoi == null) {
            DefaultEvent event = new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS, 2, address);
            dispatchEvent(event);
        } else {
            this.preDepartureAddress = this.departureAddress;
            GeoFence geoFence = reverseResult.geoFence;
            if (geoFence != null) {
                targetPoi.geofence = geoFence.id;
                updateGeoFence(geoFence);
            } else {
                Logger.t("DepartureLocationStore").d("getGeofence is null");
            }

            // A cityId of -1 is only logged; the address is still built.
            int testcityid = reverseResult.cityId;
            if (testcityid == -1) {
                Logger.t("DepartureLocationStore").d("getcityid is null");
            }
            this.departureAddress = new DepartureAddress(targetPoi, isFromCaller, targetPoi.base_info.displayname);
            // Here the language comes from the result, while the RpcPoi overload takes it as an
            // argument.
            this.departureAddress.setLanguage(reverseResult.language);
            this.departureAddress.setSpecialPoiGuidance(reverseResult.specialPoiGuidance);
            departureAddress.setGeofenceTags(reverseResult.geofenceTags);
            departureAddress.setRecommendDestinations(reverseResult.recDestination);
            this.departureLatLng = address;
            departureMatcher = new DepartureMatcher(source, departureAddress.getAddress());
            if (null == firstDepartureAddress) {
                firstDepartureAddress = departureAddress.getAddress();
            }

            DefaultEvent event = new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS, 1, departureAddress);
            dispatchEvent(event);
        }
    }

    /**
     * On the first call the ids are recorded, and an event with an empty old array fires only if
     * there are ids: [5,2] sends old [] and new [2,5]. Later calls compare sorted copies: stored
     * [3,1] with new [1,3] sends nothing but refreshes the stored copy, while new [1,4] sends old
     * [1,3] and new [1,4].
     */
    private void updateGeoFence(GeoFence geoFence) {
        if (lastGeoFence == null) {
            if (geoFence == null) {
                return;
            }

            // If the ids are null on the first call, lastGeoFence stays null, and the next call is
            // treated as the first one again.
            int[] oldGeoFence = new int[0];
            if (geoFence.id != null) {
                int[] newGeoFence = Arrays.copyOf(geoFence.id, geoFence.id.length);
                if (newGeoFence.length != 0) {
                    Arrays.sort(newGeoFence);
                    notifyGeoFenceChanged(oldGeoFence, newGeoFence);
                }
                lastGeoFence = new GeoFence();
                // The stored copy stays unsorted, and it is sorted again on each comparison.
                lastGeoFence.id = Arrays.copyOf(geoFence.id, geoFence.id.length);
            }

        } else {
            if (lastGeoFence.id == null) {
                return;
            }
            int[] oldGeoFence = Arrays.copyOf(lastGeoFence.id, lastGeoFence.id.length);

            // When the new ids are null, the method returns before lastGeoFence is replaced, so
            // the next comparison still uses the older ids.
            if (geoFence == null || geoFence.id == null) {
                return;
            }
            int[] newGeoFence = Arrays.copyOf(geoFence.id, geoFence.id.length);

            Arrays.sort(oldGeoFence);
            Arrays.sort(newGeoFence);

            // Arrays of different lengths always count as changed; arrays of equal length are
            // compared element by element after sorting.
            if (oldGeoFence.length == newGeoFence.length) {
                boolean isSameGeo = true;
                for (int i = 0; i < oldGeoFence.length; i++) {
                    if (oldGeoFence[i] != newGeoFence[i]) {
                        isSameGeo = false;
                        break;
                    }
                }

                if (isSameGeo == false) {
                    notifyGeoFenceChanged(oldGeoFence, newGeoFence);
                }

            } else {
                notifyGeoFenceChanged(oldGeoFence, newGeoFence);
            }

            lastGeoFence = new GeoFence();
            lastGeoFence.id = Arrays.copyOf(geoFence.id, geoFence.id.length);
        }

    }

    private void notifyGeoFenceChanged(int[] oldGeoFence, int[] newGeoFence) {
        Bundle data = new Bundle();
        // Listeners must read the arrays back under these two exact keys.
        data.putIntArray("OLD_GEO_FENCE_DATA_KEY", oldGeoFence);
        data.putIntArray("NEW_GEO_FENCE_DATA_KEY", newGeoFence);
        DefaultEvent event = new DefaultEvent(ACTION_GEO_FENCE_CHANGED, 3, data);
        dispatchEvent(event);
    }

    @Override
    public void dispatchEvent(Event event) {
        super.dispatchEvent(event);
    }

    /**
     * @param model
     * @param paramModel
     * @param location
     * @param callback
     */
    public void fetchDepartureLocation(IDepartureParamModel model, DepartureLatLngInfo paramModel, Location location, final FetchCallback<ReverseStationsInfo> callback) {
        // Returns without calling the callback when there is no model or no context.
        if (model == null || model.getContext() == null) {
            return;
        }
        if (paramModel != null) {
            Logger.t("DepartureLocationStore").d("fetch location:" + paramModel.latLng.latitude + "," + paramModel.latLng.longitude);
        }
        PoiInfoParam param = new PoiInfoParam();
        param.productid = model.getBizId();
        param.acckey = model.getAcckey();

        // The reverse point comes from paramModel; the user's device fix, accuracy and provider
        // are added only when location is given.
        param.reverseLng = paramModel.latLng.longitude;
        param.reverseLat = paramModel.latLng.latitude;
        if (location != null) {
            param.userLng = location.longtitude;
            param.userLat = location.latitude;
            param.accuracy = location.accuracy;
            param.provider = location.provider;
        }
        param.isPassenger = model.isPassengerApp();
        param.isFirstLaunch = isFirstLaunch;
        param.isFence = true;
        param.isFilterRecom = false;
        param.coordinateType = paramModel.coordinateType;
        param.token = model.getToken();
        param.phoneNum = model.getPhone();
        param.passengerId = model.getPassengerId();
        param.departureTime = model.getDepartureTime();
        param.mapSdkType = model.getMapSdkType();
        param.filterRec = 4;
        param.lang = LocaleCodeHolder.getInstance().getCurrentLang();
        // Each request takes the current app language from LocaleCodeHolder, not the language of
        // the stored result.
        param.requsterType = DepartureUtil.getRequesterType(model.getContext());


        // The roaming flag selects which API is built, and the listener below receives the reply.
        PoiBaseApiFactory.createDidiApi(model.getContext(), model.isRoaming()).fetchPoiInfo(param, new IHttpListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Object o) {
                ReverseStationsInfo reverseStationsInfo = (ReverseStationsInfo) o;
                handleReverseResult(reverseStationsInfo);
            }

            @Override
            public void onFail(IOException e) {
                if (e != null) {
                    // A cancel is recognised by the exact message "Canceled"; it is logged and
                    // never reported. Every other failure, including a null exception, gives the
                    // callback -1.
                    if ("Canceled".equals(e.getMessage())) {
                        Logger.t("DepartureLocationStore").d("取消了请求");
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFail(-1);
                }
            }

            // The parameter hides the store's field, so the result is not saved here. Outcomes:
            // null gives -1, a non-zero errno is passed on, errno 0 with both recommended points
            // and list empty gives -1, and anything else is a success.
            public void handleReverseResult(ReverseStationsInfo reverseResult) {
                appendAddressTime(reverseResult);
                Logger.t("DepartureLocationStore").d("DapartureAddressesModel:" + reverseResult);
                if (callback != null) {
                    if (reverseResult != null) {
                        if (reverseResult.errno == 0) {
                            if (CollectionUtil.isEmpty(reverseResult.getRecStartPoints())
                                    && CollectionUtil.isEmpty(reverseResult.getList())) {
                                callback.onFail(-1);
                            } else {
                                callback.onSuccess(reverseResult);
                            }
                        } else {
                            callback.onFail(reverseResult.errno);
                        }
                    } else {
                        callback.onFail(-1);
                    }
                }
            }
        });
        // Runs right after the request is sent, not when the reply arrives, so a failed first
        // request still clears the flag.
        setIsFirstLaunch(false);
    }


    /**
     * 修改上车点名称
     *
     * @param reverseResult
     * @param name
     */
    public void modifySuggestDepartureName(ReverseStationsInfo reverseResult, String name) {
        // Renames the result's suggested POI in place and dispatches no event; an empty name or a
        // missing POI is ignored.
        if (reverseResult == null || reverseResult.getDepartureAddress() == null || TextUtils.isEmpty(name)) {
            return;
        }
        RpcPoi departure = reverseResult.getDepartureAddress();
        departure.base_info.displayname = name;
    }

    /**
     * Stamps the current time on every POI of the reverse result.
     */
    public void appendAddressTime(ReverseStationsInfo reverseResult) {
        if (reverseResult != null) {
            // One timestamp is taken for all three lists, so every POI from one reply has the same
            // value.
            long curTimeMills = System.currentTimeMillis();
            List<RpcPoi> replayPoiList = reverseResult.getList();
            if (null != replayPoiList) {
                for (RpcPoi poi : replayPoiList) {
                    poi.curTimeMills = curTimeMills;
                }
            }

            List<RpcPoi> repoiList = reverseResult.getRecStartPoints();
            if (null != repoiList) {
                for (RpcPoi poi : repoiList) {
                    poi.curTimeMills = curTimeMills;
                }
            }

            List<RpcPoi> recDestination = reverseResult.recDestination;
            if (null != recDestination) {
                for (RpcPoi poi : recDestination) {
                    poi.curTimeMills = curTimeMills;
                }
            }
        }
    }

    /**
     * Replaces the result without changing the current address or dispatching anything; the
     * getters read the new value right away.
     */
    public void setReverseResult(ReverseStationsInfo reverseResult) {
        this.reverseResult = reverseResult;
    }

    /**
     * The language of the last stored result, or null when there is none.
     */
    public String getCurrentStoreLang() {
        if (reverseResult != null) {
            return reverseResult.language;
        }
        return null;
    }

}
