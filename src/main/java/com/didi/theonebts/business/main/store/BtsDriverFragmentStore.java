/*
 * Builds and keeps the driver home-page list for one user, either from a disk cache or from a
 * network request. Cached data, a default instance or a network response becomes driverData; a
 * response that carries a delta patches only the named sections of the stored object.
 * adaptToDataList then flattens that data into driverItems, in the order of the sorted section
 * titles. Cache and network loads are ordered by refresh time: a network success records
 * lastUpdateTime, and a cache result whose refresh time is not newer is dropped. Each success also
 * logs nothing itself but pushes pending orders to a DetailListener service and rewrites the
 * cache.
 */
package com.didi.theonebts.business.main.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.main.BtsMainCallback;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeBrandBanner;
import com.didi.theonebts.business.main.model.BtsHomeComRoute;
import com.didi.theonebts.business.main.model.BtsHomeDriverData;
import com.didi.theonebts.business.main.model.BtsHomeDrvAutoMatchModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvOrderModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteWrapper;
import com.didi.theonebts.business.main.model.BtsHomeDrvService2Model;
import com.didi.theonebts.business.main.model.BtsHomeDrvServiceModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvServiceWrapper;
import com.didi.theonebts.business.main.model.BtsHomeDrvTaskModel;
import com.didi.theonebts.business.main.model.BtsHomeH5Data;
import com.didi.theonebts.business.main.model.BtsHomeItemTitle;
import com.didi.theonebts.business.main.model.BtsHomePubAreaModel;
import com.didi.theonebts.business.main.model.BtsHomeRoleData;
import com.didi.theonebts.business.main.model.BtsHomeRoleDiscoverModel;
import com.didi.theonebts.business.main.model.BtsHomeTagModel;
import com.didi.theonebts.business.main.request.BtsDriverHomeRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * Store behind the driver tab: holds the merged response and the flat item list the tab renders,
 * plus helpers that read values out of them. It relies on the inherited fields loaded and
 * lastUpdateTime.
 */
public class BtsDriverFragmentStore extends BtsAbsRoleFragmentStore {

    /**
     * Current data for the tab: a cached copy, the default instance, or the latest network
     * response. For a delta response, mergeDriverData patches this same object in place and it
     * stays the stored instance.
     */
    public BtsHomeDriverData driverData;
    /**
     * 首页数据列表
     */
    public List<BtsBaseItemModel> driverItems = new ArrayList<>();

    /**
     * Found lazily by ensureOrderCallback. It stays null when no DetailListener service is
     * registered, and then both order dispatch methods do nothing.
     */
    @Nullable
    private DetailListener orderCallback;

    /**
     * Passes the store's tag string to the parent constructor.
     */
    public BtsDriverFragmentStore() {
        super("BtsDriverFragmentStore");
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns the live field, not a copy. Each load assigns a new list to driverItems, so a
     * reference held from an earlier call goes stale after the next load.
     */
    public List<BtsBaseItemModel> getDriverItems() {
        return driverItems;
    }

    public BtsHomePubAreaModel getPubAreaModel() {
        // Returns the first pub area model in the list, which may follow a top banner.
        if (!CollectionUtil.isEmpty(getDriverItems())) {
            for (BtsBaseItemModel item : getDriverItems()) {
                if (item instanceof BtsHomePubAreaModel) {
                    return (BtsHomePubAreaModel) item;
                }
            }
        }
        // Null only while the list is empty, because adaptToDataList always inserts a pub area
        // item.
        return null;
    }

    public BtsDriverRegisterModel getRegisterModel() {
        // Null until some cached or network data has been assigned.
        return driverData == null ? null : driverData.drvRegister;
    }

    public String getRegisterUrl() {
        // An empty registerUrl also yields null, so callers only need a null check.
        return (driverData == null || driverData.homeUserInfo == null || TextUtils.isEmpty(driverData.homeUserInfo.registerUrl)) ? null : driverData.homeUserInfo.registerUrl;
    }

    public boolean shouldShowDriverPopup(Context context) {
        BtsConfiguration.BtsRoleOperationInfo operationInfo = BtsConfiguration.getInstance().roleOperationInfo;
        // Needs a popup model with a non-empty id. Because the test is <=, a times value of 2 lets
        // the popup show while the stored count for that id is 0, 1 or 2.
        return operationInfo != null && operationInfo.driverPopupModel != null && !TextUtils.isEmpty(operationInfo.driverPopupModel.id) && AppPrefs.getInstance(context).getDriverPopupCount(operationInfo.driverPopupModel.id) <= operationInfo.driverPopupModel.times;
    }

    /**
     * Sends the impression events for every section present in the response, and does nothing for
     * a null response. defaultUiFill is reported as top_from. urlPair supplies show and click URLs
     * for the map entry event.
     */
    public void logDriverPv(BtsHomeDriverData response, int defaultUiFill, String[] urlPair) {
        if (response != null) {
            LogUtils2.info("", "home pv logDriverPv");

            Map<String, Object> map_pv;
            Map<String, Object> map_ivt;
            Map<String, Object> map_way;
            map_pv = new HashMap<>();
            // The count covers every route wrapper, including wrappers that have no orders.
            map_pv.put("odr_cnt", response.btsHomeDrvRouteWrappers.size());
            map_pv.put("top_from", defaultUiFill);
            if (response.btsHomeComRouteWrapper != null && response.btsHomeComRouteWrapper.btsHomeComRoutes != null) {
                // For common route i this adds route_id_i and date_id_i. date_id_i joins that
                // route's auto-match dataIDs with commas; for example, matches "a" and "b" give
                // "a,b". Each route's auto-match list must be non-null.
                for (int i = 0; i < response.btsHomeComRouteWrapper.btsHomeComRoutes.size(); i++) {
                    map_pv.put("route_id_" + i, response.btsHomeComRouteWrapper.btsHomeComRoutes.get(i).routeId);
                    StringBuilder holders = new StringBuilder();
                    for (int j = 0; j < response.btsHomeComRouteWrapper.btsHomeComRoutes.get(i).btsHomeDrvAutoMatchModels
                            .size(); j++) {
                        if (!TextUtils.isEmpty(holders)) {
                            holders.append(",");
                        }
                        holders.append(response.btsHomeComRouteWrapper.btsHomeComRoutes.get(i).btsHomeDrvAutoMatchModels
                                .get(j).dataID);
                    }
                    map_pv.put("date_id_" + i, holders.toString());
                }
            }
            // Side effect of logging: the entrance fragment singleton's switch flag is cleared
            // whenever a driver page view is reported.
            if (BtsEntranceFragment.sInstance != null
                    && BtsEntranceFragment.sInstance.mSwitchEnabled) {
                BtsEntranceFragment.sInstance.mSwitchEnabled = false;
            }
            OmegaTracker.forwardEvent("beat_d_ylw_home_page_sw", map_pv);

            map_ivt = new HashMap<>();
            map_way = new HashMap<>();
            // lineIndex advances for every wrapper, including those that log nothing, so each key
            // suffix is the wrapper's position in the list. A wrapper with invite info goes only
            // to the invite map; a wrapper with only wording info goes to the auto-way map.
            int lineIndex = 0;
            for (BtsHomeDrvRouteWrapper wrapper : response.btsHomeDrvRouteWrappers) {
                if (wrapper.routeInvteInfo != null) {
                    if (wrapper.tripInfo != null) {
                        map_ivt.put("route_id_" + lineIndex, wrapper.tripInfo.routeID);
                    }
                } else if (wrapper.wordingInfo != null && wrapper.tripInfo != null) {
                    map_way.put("route_id_" + lineIndex, wrapper.tripInfo.routeID);
                }
                ++lineIndex;
            }
            if (response.btsHomePubAreaModel != null) {
                Map<String, Object> map = new HashMap<>();
                // default_tab is 1 when the last choice was cross-city, otherwise 2.
                map.put("default_tab", AppPrefs.getInstance(BtsActivityCallback
                        .getCurrentActivity()).isLastCrossCity() ? 1 : 2);
                OmegaTracker.forwardEvent("beat_d_nova_ylw_sw", map);
            }
            // The invite and auto-way events are sent only when at least one wrapper qualified for
            // them.
            if (!CollectionUtil.isEmpty(map_ivt)) {
                OmegaTracker.forwardEvent("beat_d_nova_home_ivt_sw", map_ivt);
            }
            if (!CollectionUtil.isEmpty(map_way)) {
                OmegaTracker.forwardEvent("beat_d_nova_home_autoway_sw", map_way);
            }
            // Only the first brand banner is reported.
            if (response.btsHomeBrandBanners != null && response.btsHomeBrandBanners.size() > 0) {
                BtsHomeBrandBanner banner = response.btsHomeBrandBanners.get(0);
                Map<String, Object> map = new HashMap<>();
                map.put("SHOW_URL", banner.bannerImgUrl);
                map.put("CLICK_URL", banner.bannerTargetUrl);
                OmegaTracker.forwardEvent("beat_d_ylw_home_brand_sw", map);
            }

            if (!CollectionUtil.isEmpty(response.btsHomeRoleDiscoverModels)) {
                Map<String, Object> map;
                map = new HashMap<>();
                StringBuilder url = new StringBuilder();
                StringBuilder skipUrl = new StringBuilder();
                // The icon URLs and skip URLs are joined in parallel, one entry per discover
                // model. Both builders get their commas from the same check on url, so position k
                // in each string refers to the same model.
                for (BtsHomeRoleDiscoverModel discoverModel : response.btsHomeRoleDiscoverModels) {
                    if (!TextUtils.isEmpty(url.toString())) {
                        url.append(",");
                        skipUrl.append(",");
                    }
                    url.append(discoverModel.iconUrl);
                    skipUrl.append(discoverModel.skipUrl);
                    // Discover types 1 and 2 also report each tag that has a non-empty skipUrl as
                    // its own event, with page_from 21 and type 16 or 17 for type 1 or 2.
                    if (discoverModel.discoverType == 1 || discoverModel.discoverType == 2) {
                        for (BtsHomeTagModel tag : discoverModel.btsHomeTagModels) {
                            if (!TextUtils.isEmpty(tag.skipUrl)) {
                                String href = tag.skipUrl;
                                Map<String, Object> map2 = new HashMap<>();
                                if (tag.tag != null) {
                                    map2.put("SHOW_URL", tag.tag.message);
                                }
                                map2.put("CLICK_URL", href);
                                map2.put("page_from", 21);
                                if (discoverModel.discoverType == 1) {
                                    map2.put("type", 16);
                                } else {
                                    map2.put("type", 17);
                                }
                                OmegaTracker.forwardEvent("beat_d_x_yung_page_sw", map2);
                            }
                        }
                    }
                }
                map.put("SHOW_URL", url.toString());
                map.put("CLICK_URL", skipUrl.toString());
                OmegaTracker.forwardEvent("beat_d_ylw_home_yuning_sw", map);
            }

            // urlPair[0] is the shown URL and urlPair[1] the click URL, so a non-null array needs
            // at least two slots.
            if (urlPair != null) {
                Map<String, Object> map2 = new HashMap<>();
                map2.put("SHOW_URL", urlPair[0]);
                map2.put("CLICK_URL", urlPair[1]);
                OmegaTracker.forwardEvent("beat_d_x_home_ditu_sw", map2);
            }
            //顶部导航入口展示日志
            if (BtsConfiguration.getInstance().topNavi != null && !TextUtils.isEmpty(BtsConfiguration.getInstance().topNavi.topNavIcon)) {
                Map<String, Object> map2 = new HashMap<>();
                map2.put("SHOW_URL", BtsConfiguration.getInstance().topNavi.topNavIcon);
                map2.put("CLICK_URL", BtsConfiguration.getInstance().topNavi.topNaviLink);
                map2.put("page_from", 21);
                map2.put("type", 15);
                OmegaTracker.forwardEvent("beat_d_x_yung_page_sw", map2);
            }

            //车主service化展示日志
            if (response.drvServiceWrapper != null && !CollectionUtil.isEmpty(response.drvServiceWrapper.list)) {
                StringBuilder sb = new StringBuilder();
                for (BtsHomeDrvServiceModel btsHomeDrvServiceModel : response.drvServiceWrapper.list) {
                    sb.append(btsHomeDrvServiceModel.title.message).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                OmegaTracker.createEventBuilder("beat_d_nova_service_sw")
                        .add("text", sb.toString()).report();
            }

            // Builds two parallel comma-joined strings: subtitles go out as text and titles as
            // info. Each model needs both a title and a subTitle.
            if (response.drvService2Wrapper != null && !CollectionUtil.isEmpty(response.drvService2Wrapper.list)) {
                StringBuilder sb = new StringBuilder();
                StringBuilder sb1 = new StringBuilder();
                for (BtsHomeDrvService2Model btsHomeDrvServiceModel : response.drvService2Wrapper.list) {
                    sb.append(btsHomeDrvServiceModel.title.message).append(",");
                    sb1.append(btsHomeDrvServiceModel.subTitle.message).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                sb1.deleteCharAt(sb1.length() - 1);
                OmegaTracker.createEventBuilder("beat_d_nova_service_all_sw")
                        .add("text", sb1.toString()).add("info", sb.toString()).report();
            }

            // new_label is 1 for a task whose id is not in the stored set of shown tasks and 0
            // otherwise. label is empty when the task has no tag.
            if (response.drvTask != null && response.drvTask.list != null) {
                List<BtsHomeDrvTaskModel> taskList = response.drvTask.list;
                Set<String> shownTasks = AppPrefs.getInstance(AppServiceProvider
                        .getAppContext()).getHomeDriverTaskShown();
                for (BtsHomeDrvTaskModel task : taskList) {
                    OmegaTracker.createEventBuilder("beat_d_task_sw")
                            .add("new_label", shownTasks.contains(task.id) ? 0 : 1)
                            .add("label", task.tag != null ? task.tag.message : "")
                            .add("type", task.type)
                            .add("task_id", task.id).report();
                }
            }
        }
    }

    /**
     * Only reads the cache while the store has not loaded, or while its list is empty. The read
     * for the current uid is asynchronous, and the result arrives in onResult.
     */
    public void loadCachedData(BtsMainCallback mainCallback) {
        if (!loaded || CollectionUtil.isEmpty(driverItems)) {
            BtsHomeDriverData.getCachedData(LoginFacade.getUid(), new DiskCache.ObjectCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onResult(BtsBaseObject object) {
                    // A network success sets lastUpdateTime to the refresh time it served. For
                    // example, once a success has recorded 100, a cache result that arrives with
                    // refresh time 100 returns without touching the store, so stale cache never
                    // overwrites fresher network data.
                    long refreshTime = mainCallback.getRefreshTime();
                    if (refreshTime <= lastUpdateTime) {
                        LogUtils2.info("", "DefaultUiFill driver cache time valid, so abort:" + refreshTime + "；" + lastUpdateTime);
                        return;
                    }
                    BtsHomeDriverData tmp;
                    // A missing or wrong-typed cache entry falls back to the default instance, so
                    // the tab can still render its fixed items.
                    if (object != null && object instanceof BtsHomeDriverData) {
                        tmp = (BtsHomeDriverData) object;
                    } else {
                        tmp = BtsHomeDriverData.getDefaultInstance();
                    }
                    if (tmp != null) {
                        driverData = tmp;
                        if (driverData.homeUserInfo != null) {
                            // The auth state from the cached data overrides the one in the user
                            // store, the same way a network success does.
                            BtsUserInfoStore.getInstance().setDriverAuthOverride(driverData.homeUserInfo.authState);
                        }
                        // The previous list is kept so the main callback can compare the old
                        // entries with the new ones.
                        List<BtsBaseItemModel> oldItems = driverItems;
                        driverItems = adaptToDataList(tmp);
                        mainCallback.updateEntrances(oldItems, driverItems);
                        // Three seconds later the cached driver_home entry for the current uid is
                        // deleted. This happens only if a current activity exists and is not
                        // finishing.
                        UiThreadHandler.postOnceDelayed(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }

                            @Override
                            public void run() {
                                if (BtsActivityCallback.getCurrentActivity() != null && !BtsActivityCallback.getCurrentActivity().isFinishing()) {
                                    DiskCache.remove("driver_home", LoginFacade.getUid());
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }
    }

    /**
     * Network load without forcing needReq, limited to the given item types.
     */
    public void loadFilteredData(BtsMainCallback mainCallback, Set<String> netItemTypes) {
        loadNetData(false, mainCallback, netItemTypes);
    }

    public void loadDefaultData(BtsMainCallback mainCallback) {
        // Network load for all item types; null means no type filter.
        loadNetData(false, mainCallback, null);
    }

    /**
     * Builds the response callback first, then sends the request. If route red points are stored,
     * they are serialized to JSON and sent with the request. If that conversion fails, the request
     * goes out with an empty points string, so one request is sent on every path.
     */
    public void loadNetData(final boolean needReq, final BtsMainCallback mainCallback, @Nullable Set<String> netItemTypes) {
        ResponseCallback callback = new ResponseCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onSuccess(BtsBaseObject object) {
                // The adapter is typed to BtsHomeDriverData, so the casts in these three forwards
                // match the response type.
                onSuccessData((BtsHomeDriverData) object);
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject object) {
                onFailureData((BtsHomeDriverData) object);
            }

            @Override
            public void onFinish(BtsBaseObject object) {
                onFinishData((BtsHomeDriverData) object);
            }

            @Override
            public void onError(int errno, String errmsg) {
                // After the parent's handling, the error code and message are passed to the main
                // callback's onTabSelected.
                super.onError(errno, errmsg);
                LogUtils2.info("", "Bts drvhome onFail" + errno + errmsg);
                if (mainCallback != null) {
                    mainCallback.onTabSelected(errno, errmsg);
                }
            }

            public void onFailureData(@Nullable BtsHomeDriverData failureObject) {
                // Only delegates to the parent's onFailure and logs; the stored data and list are
                // left untouched.
                super.onFailure(failureObject);
                LogUtils2.info("", "Bts drvhome OnError");
            }

            public void onSuccessData(BtsHomeDriverData response) {
                LogUtils2.debug("", "Bts drvhome OnSuccess");
                // A null success body is logged and ignored. In that case loaded and
                // lastUpdateTime are not changed.
                if (response == null) {
                    LogUtils2.error("", "loadNetData driver onSuccess,but get null response object!");
                } else {
                    // loaded is set even when there is no main callback. Without a callback,
                    // driverData and driverItems keep their old values, while the unmerged
                    // response is still dispatched and cached below.
                    loaded = true;
                    if (mainCallback != null) {
                        // lastUpdateTime only moves forward. This is the value the cache callback
                        // compares against.
                        if (lastUpdateTime < mainCallback.getRefreshTime()) {
                            lastUpdateTime = mainCallback.getRefreshTime();
                        }
                        // For a delta response, the merge returns the stored object patched in
                        // place. Otherwise the response itself becomes the stored data.
                        response = mergeDriverData(driverData, response);
                        driverData = response;
                        // The sum with currentTimeMillis makes createOrderInHalfHour a millisecond
                        // offset: 600000 sets the shared expiry ten minutes ahead. Zero or a
                        // negative value clears the expiry to 0.
                        if (response.createOrderInHalfHour > 0) {
                            BtsMainFragmentStore.expireTime = System.currentTimeMillis() + response.createOrderInHalfHour;
                        } else {
                            BtsMainFragmentStore.expireTime = 0L;
                        }
                        List<BtsBaseItemModel> oldItems = driverItems;
                        // The list is rebuilt from the merged data, so a delta response still
                        // yields a complete list.
                        driverItems = adaptToDataList(response);
                        if (!CollectionUtil.isEmpty(driverItems)) {
                            mainCallback.updateEntrances(oldItems, driverItems);
                        } else {
                            mainCallback.onTabSelected(response.errNo, response.errMsg);
                        }
                    }
                    if (response.homeUserInfo != null) {
                        BtsUserInfoStore.getInstance().setDriverAuthOverride(response.homeUserInfo.authState);
                        // Applies only when authState is 1, a driver navigation icon is configured
                        // and the entrance fragment exists. It refreshes the main store and posts
                        // a page-refresh event keyed to the passenger homepage.
                        if (response.homeUserInfo.authState == 1
                                && !TextUtils.isEmpty(BtsConfiguration.getInstance().naviDriverOperationIcon)
                                && BtsEntranceFragment.sInstance != null) {
                            BtsEntranceFragment.sInstance.refreshMainStore();

                            H5Param param = new H5Param();
                            param.key = "/beatles_homepage_passenger";
                            EventBus.getDefault().post(param, "EVENT_JS_PAGE_REFRESH");
                        }
                    }
                    // Both calls collect the same orders from the response: the first asks the
                    // listener to remove them, and the second then sets the full list.
                    dispatchOrdersIfNonNull(response);
                    dispatchOrders(response);
                    // The cache is keyed by the login uid and stores the response value after the
                    // merge step.
                    BtsHomeDriverData.updateCachedData(TextUtils.isEmpty(LoginFacade.getUid()) ? "" : LoginFacade.getUid(), response);
                }
            }

            public void onFinishData(BtsHomeDriverData response) {
                super.onFinish(response);
            }
        };

        // The stored route red points decide which request branch below is used.
        Map<String, String> points = AppPrefs.getInstance(AppServiceProvider.getAppContext()).getRouteRedPoints();
        if (CollectionUtil.isEmpty(points)) {
            // With no red points, the type set is passed exactly as given, possibly null.
            RpcManager.getInstance().executeRequest(new BtsDriverHomeRequest(needReq, "", netItemTypes), new ResponseCallbackAdapter<BtsHomeDriverData>(callback) {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            });
        } else {
            // In this branch the types are copied into a final set for the listener, and a null
            // input becomes an empty set.
            final Set<String> typeSet = new HashSet<>();
            if (!CollectionUtil.isEmpty(netItemTypes)) {
                typeSet.addAll(netItemTypes);
            }
            JsonUtils.toJson(points,
                    new JsonUtils.ToggleListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable ignored) {
                                }
                            }
                        }

                        @Override
                        public void onSuccess(@Nullable String jsonString) {
                            // The serialized red points go out with the request, together with the
                            // same callback.
                            RpcManager.getInstance().executeRequest(new BtsDriverHomeRequest(needReq, jsonString, typeSet),
                                    new ResponseCallbackAdapter<BtsHomeDriverData>(callback) {
                                        {
                                            if (Boolean.FALSE) {
                                                try {
                                                    System.out.println(Hack.class);
                                                } catch (Throwable ignored) {
                                                }
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onFailure() {
                            // On a serialization failure the request still goes out, with an empty
                            // points string.
                            RpcManager.getInstance().executeRequest(new BtsDriverHomeRequest(needReq, "", typeSet),
                                    new ResponseCallbackAdapter<BtsHomeDriverData>(callback) {
                                        {
                                            if (Boolean.FALSE) {
                                                try {
                                                    System.out.println(Hack.class);
                                                } catch (Throwable ignored) {
                                                }
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * With no stored data the response is returned unchanged, and a null response returns the
     * stored data. A non-empty delta lists the sections to replace: for example,
     * "opbanner,discover" swaps only the banners and discover models and keeps every other field,
     * including the titles, from the old object. Unknown keys are ignored. An empty delta means a
     * full replacement.
     */
    private BtsHomeDriverData mergeDriverData(BtsHomeDriverData driverData, BtsHomeDriverData response) {
        if (driverData != null) {
            if (response == null) {
                response = driverData;
            } else {
                if (!TextUtils.isEmpty(response.delta)) {
                    String[] deltas = response.delta.split(",");
                    for (String delta : deltas) {
                        switch (delta) {
                            case "route_list":
                                driverData.btsHomeComRouteWrapper = response.btsHomeComRouteWrapper;
                                break;
                            case "opbanner":
                                driverData.btsHomeBrandBanners = response.btsHomeBrandBanners;
                                break;
                            case "discover":
                                driverData.btsHomeRoleDiscoverModels = response.btsHomeRoleDiscoverModels;
                                break;
                            case "suspense_driver_list":
                                driverData.btsHomeDrvRouteWrappers = response.btsHomeDrvRouteWrappers;
                                break;
                            case "home_h5":
                                driverData.btsHomeH5Data = response.btsHomeH5Data;
                                break;
                            default:
                                break;
                        }
                    }
                    // createOrderInHalfHour is copied on every delta merge, whatever sections the
                    // delta names.
                    driverData.createOrderInHalfHour = response.createOrderInHalfHour;
                    return driverData;
                }
            }
        }
        return response;
    }

    private String[] createUrlPair() {
        return new String[2];
    }

    /**
     * The top banner comes first when present. The pub area comes next on every call; it is
     * created if missing and written back into driverData. The remaining items follow the sorted
     * titles, and titles with an unknown key add nothing.
     */
    public List<BtsBaseItemModel> adaptToDataList(@NonNull BtsHomeDriverData driverData) {
        List<BtsBaseItemModel> dataList = new ArrayList<>();
        if (driverData.topBanner != null) {
            dataList.add(driverData.topBanner);
        }
        if (driverData.btsHomePubAreaModel == null) {
            driverData.btsHomePubAreaModel = new BtsHomePubAreaModel();
        }
        dataList.add(driverData.btsHomePubAreaModel);

        // expandTitlesBySort and the passenger store's comparator set the section order. That
        // order can repeat a key such as opbanner or home_h5_list.
        List<BtsHomeItemTitle> titles = expandTitlesBySort(driverData.btsHomeItemTitles);
        Collections.sort(titles, new BtsPsgFragmentStore.TitleSortComparator());
        List<String> showComlinesids = new ArrayList<>();
        //按key记录已取到的下标
        Map<String, Integer> nettypeIndexMap = new HashMap<>();
        for (BtsHomeItemTitle title : titles) {
            switch (title.key) {
                case "route_list":
                    // This section needs a valid title and a non-null common-route wrapper. sortOP
                    // 0 puts the routes before the route entrance and passes -2, which drops the
                    // first route's margin. Any other sortOP puts the entrance first.
                    if (title.isValid() && driverData.btsHomeComRouteWrapper != null) {
                        title.rightTxt = ResourceStrings.getString2(R.string.bts_home_route_manager);
                        title.isNativeShow = AppPrefs.getInstance(AppServiceProvider.getAppContext()).isRouteSettingFloatShown();
                        title.isShowOtherGuide = true;
                        title.setBgType(3);
                        dataList.add(title);
                        if (driverData.btsHomeComRouteWrapper.sortOP == 0) {
                            addComRouteItems(driverData, dataList, -2, showComlinesids);
                            addRouteEntrance(dataList, driverData.btsHomeComRouteWrapper, true);
                        } else {
                            addRouteEntrance(dataList, driverData.btsHomeComRouteWrapper, true);
                            addComRouteItems(driverData, dataList, 0, showComlinesids);
                        }
                    }
                    break;
                case "opbanner":
                    if (!nettypeIndexMap.containsKey(title.key)) {
                        nettypeIndexMap.put(title.key, 0);
                    }
                    int j = nettypeIndexMap.get(title.key);
                    // A banner title is skipped once its index passes the end of the banner list.
                    if (!CollectionUtil.isEmpty(driverData.btsHomeBrandBanners) && driverData.btsHomeBrandBanners.size() > j) {
                        dataList.add(driverData.btsHomeBrandBanners.get(j));
                        nettypeIndexMap.put(title.key, ++j);
                    }
                    break;
                case "discover":
                    // The title is added only when it is valid and models exist. After the shared
                    // background assignment, the first model is overridden to 2 when it is the
                    // only one and to 4 otherwise. The models are added even when the title is
                    // invalid.
                    if (title.isValid() && !CollectionUtil.isEmpty(driverData.btsHomeRoleDiscoverModels)) {
                        dataList.add(title);
                    }
                    assignBgTypes(driverData.btsHomeRoleDiscoverModels);
                    if (title.isValid() && !CollectionUtil.isEmpty(driverData.btsHomeRoleDiscoverModels)) {
                        if (driverData.btsHomeRoleDiscoverModels.size() == 1) {
                            driverData.btsHomeRoleDiscoverModels.get(0)
                                    .setBgType(2);
                        } else {
                            driverData.btsHomeRoleDiscoverModels.get(0)
                                    .setBgType(4);
                        }
                    }
                    if (driverData.btsHomeRoleDiscoverModels != null) {
                        dataList.addAll(driverData.btsHomeRoleDiscoverModels);
                    }
                    break;
                case "suspense_driver_list": // 待接行程列表
                    // Title validity also decides whether the first route wrapper drops its top
                    // margin in addRouteItems.
                    if (title.isValid() && !CollectionUtil.isEmpty(driverData.btsHomeDrvRouteWrappers)) {
                        dataList.add(title);
                    }
                    addRouteItems(title.isValid(), dataList, driverData.btsHomeDrvRouteWrappers);
                    break;
                case "driver_service":
                    // The title and the service wrapper are added whenever the wrapper exists,
                    // even if the title is invalid.
                    if (driverData.drvServiceWrapper != null) {
                        title.setBgType(3);
                        dataList.add(title);
                        driverData.drvServiceWrapper.setBgType(2);
                        dataList.add(driverData.drvServiceWrapper);
                    }
                    break;
                case "driver_service_v1":
                    // Same layout as driver_service, using the second service wrapper.
                    if (driverData.drvService2Wrapper != null) {
                        title.setBgType(3);
                        dataList.add(title);
                        driverData.drvService2Wrapper.setBgType(2);
                        dataList.add(driverData.drvService2Wrapper);
                    }
                    break;
                case "driver_task":
                    if (driverData.drvTask != null) {
                        title.setBgType(3);
                        // The title's right text shows the task count, and the title also carries
                        // the task URL and the count.
                        title.rightTxt = ResourceStrings.getFormattedString(R.string.bts_home_driver_task_count,
                                new Object[]{driverData.drvTask.count});
                        title.url = driverData.drvTask.url;
                        title.extra = driverData.drvTask.count;
                        dataList.add(title);
                        int tasks = driverData.drvTask.list == null ? 0 : driverData.drvTask.list.size();
                        // Every task gets background 4 except the last, which gets 2. A single
                        // task gets rank 0, two tasks get ranks 1 and 2, and with three or more
                        // tasks rank is left as received.
                        for (int index = 0; index < tasks; index++) {
                            BtsHomeDrvTaskModel model = driverData.drvTask.list.get(index);
                            if (index == tasks - 1) {
                                model.setBgType(2);
                            } else {
                                model.setBgType(4);
                            }
                            if (tasks == 1) {
                                model.rank = 0;
                            } else if (tasks == 2) {
                                model.rank = index + 1;
                            }
                            dataList.add(model);
                        }
                    }
                    break;
                case "home_h5":
                    // The H5 item is added only when it has a non-empty URL.
                    if (driverData.btsHomeH5Data != null && !TextUtils.isEmpty(driverData.btsHomeH5Data.h5Url)) {
                        dataList.add(driverData.btsHomeH5Data);
                    }
                    break;
                case "home_h5_list": {
                    if (!nettypeIndexMap.containsKey(title.key)) {
                        nettypeIndexMap.put(title.key, 0);
                    }
                    int m = nettypeIndexMap.get(title.key);
                    // Works like opbanner: each home_h5_list title consumes the next H5 entry.
                    if (driverData.btsHomeH5DataList != null && driverData.btsHomeH5DataList.size() > m) {
                        dataList.add(driverData.btsHomeH5DataList.get(m));
                        nettypeIndexMap.put(title.key, ++m);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        LogUtils2.info("", "Driver adapteToDataList -->" + dataList.size());
        return dataList;
    }

    private void addRouteItems(boolean showMargin, List<BtsBaseItemModel> datas, List<BtsHomeDrvRouteWrapper> routes) {
        if (!com.didi.sdk.fastframe.util.CollectionUtil.isEmpty(routes)) {
            int wrapIndex = 0;
            for (BtsHomeDrvRouteWrapper wrap : routes) {
                BtsHomeDrvRouteModel routeModel = null;
                boolean hasAutomatch = wrap.routeInvteInfo != null || wrap.wordingInfo != null;
                if (wrap.tripInfo != null) {
                    routeModel = new BtsHomeDrvRouteModel();
                    routeModel.routeType = 1;
                    routeModel.updateTime = wrap.updateTime;
                    routeModel.tripInfo = wrap.tripInfo;
                    // A route model followed by more items in its wrapper gets 4 or 3; a route
                    // model with nothing after it gets 2 or 1. The first value applies only to the
                    // first wrapper when showMargin is true, which also turns off its top margin.
                    if (wrap.btsHomeDriverTodoOrderList.size() > 0 || hasAutomatch) {
                        if (wrapIndex == 0 && showMargin) {
                            routeModel.isShowTopMargin = false;
                            routeModel.setBgType(4);
                        } else {
                            routeModel.setBgType(3);
                        }
                    } else {
                        if (wrapIndex == 0 && showMargin) {
                            routeModel.isShowTopMargin = false;
                            routeModel.setBgType(2);
                        } else {
                            routeModel.setBgType(1);
                        }
                    }
                    datas.add(routeModel);
                }
                // Invite info takes precedence over wording info. Either item gets 4 when orders
                // follow it and 2 when it ends the wrapper.
                if (wrap.routeInvteInfo != null) {
                    if (wrap.btsHomeDriverTodoOrderList.size() > 0) {
                        wrap.routeInvteInfo.setBgType(4);
                    } else {
                        wrap.routeInvteInfo.setBgType(2);
                    }
                    if (routeModel != null) {
                        // Links the invite item to the trip it sits under. This runs only when a
                        // trip model was made.
                        wrap.routeInvteInfo.refPublishingRouteId = routeModel.tripInfo.routeID;
                    }
                    datas.add(wrap.routeInvteInfo);
                } else if (wrap.wordingInfo != null) {
                    BtsHomeDrvAutoMatchModel matchModel = new BtsHomeDrvAutoMatchModel();
                    matchModel.btsHomeWordingInfo = wrap.wordingInfo;
                    if (routeModel != null) {
                        matchModel.refPublishingRouteId = routeModel.tripInfo.routeID;
                    }
                    if (wrap.btsHomeDriverTodoOrderList.size() > 0) {
                        matchModel.setBgType(4);
                    } else {
                        matchModel.setBgType(2);
                    }
                    datas.add(matchModel);
                }
                for (int i = 0; i < wrap.btsHomeDriverTodoOrderList.size(); i++) {
                    BtsHomeDrvOrderModel orderModel = wrap.btsHomeDriverTodoOrderList.get(i);
                    if (routeModel != null) {
                        // Each order id is recorded on the route model so the trip knows its
                        // orders.
                        routeModel.relatedOrderIds.add(orderModel.orderInfo.orderId);
                    }
                    // The last order gets 2, except when it is the only item in its wrapper, which
                    // gets 4. The first of several orders with no trip or match above it gets 3,
                    // and the rest get 4. For example, a trip with two orders and no match gives
                    // route 3, then 4 and 2.
                    if (i == wrap.btsHomeDriverTodoOrderList.size() - 1) {
                        if (wrap.tripInfo == null && !hasAutomatch && wrap.btsHomeDriverTodoOrderList.size() <= 1) {
                            orderModel.setBgType(4);
                        } else {
                            orderModel.setBgType(2);
                        }
                    } else if (i == 0 && wrap.tripInfo == null && !hasAutomatch) {
                        orderModel.setBgType(3);
                    } else {
                        orderModel.setBgType(4);
                    }
                    datas.add(orderModel);
                }
                wrapIndex ++;
            }
        }
    }

    /**
     * Each common route gets isFirst and the data's invite flag. Only index -2 clears the first
     * route's margin; any other value leaves it. A route without auto matches gets 2 if it is the
     * last route and 4 otherwise. With matches, the route's background is left unchanged and only
     * the last match is set to 2. Each match also gets refRouteId set to its route's id.
     */
    private void addComRouteItems(BtsHomeDriverData driverData, List<BtsBaseItemModel> dataList, int index, List<String> showComlinesids) {
        int routes = driverData.btsHomeComRouteWrapper.btsHomeComRoutes == null ? 0 : driverData.btsHomeComRouteWrapper.btsHomeComRoutes.size();
        if (routes > 0) {
            for (int i = 0; i < routes; i++) {
                showComlinesids.add(driverData.btsHomeComRouteWrapper.btsHomeComRoutes.get(i).routeId);
                BtsHomeComRoute route = driverData.btsHomeComRouteWrapper.btsHomeComRoutes.get(i);
                route.isFirst = i == 0;
                if (index == -2 && i == 0) {
                    route.isShowMargin = false;
                }
                route.isOpenInvie = driverData.isOpenInvite;
                dataList.add(route);
                if (CollectionUtil.isEmpty(route.btsHomeDrvAutoMatchModels)) {
                    route.setBgType(i == routes - 1 ? 2 : 4);
                } else {
                    int orders = route.btsHomeDrvAutoMatchModels.size();
                    if (orders > 0) {
                        for (int j = 0; j < orders; j++) {
                            BtsHomeDrvAutoMatchModel model = route.btsHomeDrvAutoMatchModels.get(j);
                            if (j == orders -1) {
                                model.setBgType(2);
                            }
                            model.refRouteId = route.routeId;
                            dataList.add(model);
                        }
                    }
                }
            }
        }
    }

    /**
     * Position of the first H5 item, or -1 when there is none or the list is empty.
     */
    public int indexOfH5Data(List<BtsBaseItemModel> items) {
        if (!CollectionUtil.isEmpty(items)) {
            int index = 0;
            for (BtsBaseItemModel model : items) {
                if (model instanceof BtsHomeH5Data) {
                    return index;
                }
                ++index;
            }
        }
        return -1;
    }

    /**
     * Maps ids to update times, skipping entries whose time is empty or "0". Trip and common
     * routes use their route id, discover items use the md5 of their skip URL, and each service
     * model uses "DrvS_" plus its activity id. A repeated key keeps the last value seen.
     */
    public Map<String, String> getNetUpdateTimes() {
        Map<String, String> updateTimeMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(driverItems)) {
            for (BtsBaseItemModel model : driverItems) {
                if (model instanceof BtsHomeDrvRouteModel) {
                    BtsHomeDrvRouteModel rModel = (BtsHomeDrvRouteModel) model;
                    // Every route model must carry a tripInfo. addRouteItems only builds route
                    // models when tripInfo is non-null.
                    if (!TextUtils.isEmpty(rModel.tripInfo.routeID) && !TextUtils.isEmpty(rModel.updateTime) && !TextUtils.equals(rModel.updateTime, "0")) {
                        updateTimeMap.put(rModel.tripInfo.routeID, rModel.updateTime);
                    }
                }
                if (model instanceof BtsHomeComRoute) {
                    BtsHomeComRoute route = (BtsHomeComRoute) model;
                    if (!TextUtils.isEmpty(route.routeId) && !TextUtils.isEmpty(route.updateTime) && !TextUtils.equals(route.updateTime, "0")) {
                        updateTimeMap.put(route.routeId, route.updateTime);
                    }
                }
                if (model instanceof BtsHomeRoleDiscoverModel) {
                    BtsHomeRoleDiscoverModel discoverModel = (BtsHomeRoleDiscoverModel) model;
                    if (!TextUtils.isEmpty(discoverModel.skipUrl) && !TextUtils.isEmpty(discoverModel.updateTime) && !TextUtils.equals(discoverModel.updateTime, "0")) {
                        updateTimeMap.put(BtsUtils.md5(discoverModel.skipUrl), discoverModel.updateTime);
                    }
                }
                if (model instanceof BtsHomeDrvServiceWrapper) {
                    BtsHomeDrvServiceWrapper serviceWrapper = (BtsHomeDrvServiceWrapper) model;
                    // The service wrapper's list must be non-null when the wrapper appears in the
                    // items.
                    for (BtsHomeDrvServiceModel serviceModel : serviceWrapper.list) {
                        if (!TextUtils.isEmpty("DrvS_" + serviceModel.activityId) && !TextUtils.isEmpty(serviceModel.updateTime) && !TextUtils.equals(serviceModel.updateTime, "0")) {
                            updateTimeMap.put("DrvS_" + serviceModel.activityId, serviceModel.updateTime);
                        }
                    }
                }
            }
        }
        LogUtils2.info("", "getDriverNetUpdateTimes -->" + updateTimeMap);
        return updateTimeMap;
    }

    public BtsHomeRoleData.BtsAutoShowInfo getAutoShowInfo(){
        // Null until some data has been assigned.
        return driverData != null ? driverData.autoShowInfo : null;
    }

    private void ensureOrderCallback() {
        if (orderCallback == null) {
            // The lookup is repeated on each call while no service has been found.
            orderCallback = BtsServiceProvider.getService(DetailListener.class);
        }
    }

    private void dispatchOrders(BtsHomeDriverData data) {
        // 设置数据到 orderService
        List<BtsHomeDrvOrderModel> allOrders = new ArrayList<>();
        if (data.btsHomeDrvRouteWrappers != null && data.btsHomeDrvRouteWrappers.size() > 0) {
            allOrders = new ArrayList<>(5);
            for (int i = 0; i < data.btsHomeDrvRouteWrappers.size(); i++) {
                allOrders.addAll(data.btsHomeDrvRouteWrappers.get(i).btsHomeDriverTodoOrderList);
            }
        }
        List<BtsOrderInfo> orderInfos = new ArrayList<>();
        for (BtsHomeDrvOrderModel order : allOrders) {
            orderInfos.add(order.orderInfo);
        }
        ensureOrderCallback();
        if (orderCallback != null) {
            orderCallback.setOrderList(orderInfos);
        }
    }

    /**
     * Gathers the same orders as dispatchOrders and passes them to removeOrderList. Nothing is
     * sent for null data or while no listener is registered.
     */
    private void dispatchOrdersIfNonNull(BtsHomeDriverData data) {
        if (data != null) {
            List<BtsHomeDrvOrderModel> allOrders = new ArrayList<>();
            if (data.btsHomeDrvRouteWrappers != null && data.btsHomeDrvRouteWrappers.size() > 0) {
                allOrders = new ArrayList<>(5);
                for (int i = 0; i < data.btsHomeDrvRouteWrappers.size(); i++) {
                    allOrders.addAll(data.btsHomeDrvRouteWrappers.get(i).btsHomeDriverTodoOrderList);
                }
            }
            List<BtsOrderInfo> orderInfos = new ArrayList<>();
            for (BtsHomeDrvOrderModel order : allOrders) {
                orderInfos.add(order.orderInfo);
            }
            ensureOrderCallback();
            if (orderCallback != null) {
                orderCallback.removeOrderList(orderInfos);
            }
        }
    }
}
