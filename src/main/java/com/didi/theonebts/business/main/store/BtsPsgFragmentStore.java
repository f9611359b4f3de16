/*
 * Builds and keeps the passenger home list. It fetches home data from the network, merges partial
 * (delta) responses into the last full response, and turns the result into an ordered list of item
 * models that the main callback applies as entrance updates. A disk-cached copy fills the list
 * first when no network result for the current refresh has arrived. lastUpdateTime, advanced on
 * each successful response, decides whether that cached copy may still be applied. It also serves
 * guessed-POI lookups through a time-limited shared cache, records active order ids, sends
 * page-view tracking events and exposes per-item update times for red-point comparison.
 */
package com.didi.theonebts.business.main.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.BtsActivityCallback;
import com.didi.galrotra.common.location.AddressReverser;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.main.BtsMainCallback;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.model.BtsHomeBrandBanner;
import com.didi.theonebts.business.main.model.BtsHomeDrvTaskModel;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;
import com.didi.theonebts.business.main.model.BtsHomeItemTitle;
import com.didi.theonebts.business.main.model.BtsHomePsgData;
import com.didi.theonebts.business.main.model.BtsHomePsgOrderModel;
import com.didi.theonebts.business.main.model.BtsHomeRoleData;
import com.didi.theonebts.business.main.model.BtsHomeRoleDiscoverModel;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.request.BtsHomeGuessPoiRequest;
import com.didi.theonebts.business.main.request.BtsPsgHomeRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 乘客首页
 */
public class BtsPsgFragmentStore extends BtsAbsRoleFragmentStore {

    /**
     * Replaced with a new list on each rebuild instead of being changed in place, so the previous
     * reference can be handed to updateEntrances as the origin alongside the new list.
     */
    private List<BtsBaseItemModel> itemList = new ArrayList<>();
    /**
     * Accumulated home data: the first response is stored as is, and later responses are merged
     * into it by mergeDelta, so this object keeps fields that a delta response did not resend.
     */
    public BtsHomePsgData homePsgData;

    public BtsPsgFragmentStore() {
        super("BtsPassengerFragmentStore");
    }

    public List<BtsBaseItemModel> getItemList() {
        return itemList;
    }

    /**
     * Reads the passenger popup entry from the shared configuration and compares how often this
     * popup id has been counted with its allowed times; a missing entry or empty id yields false.
     * With times set to 3, a stored count of 3 still returns true and 4 returns false, because the
     * check is less-than-or-equal.
     */
    public boolean shouldShowPopup(Context context) {
        LogUtils2.debug("", "isShowWebView function");
        BtsConfiguration.BtsRoleOperationInfo info =
                BtsConfiguration.getInstance().roleOperationInfo;

        if (info == null || info.passengerPopupModel == null
                || TextUtils.isEmpty(info.passengerPopupModel.id)) {
            return false;
        }
        String operationId = info.passengerPopupModel.id;
        int times = AppPrefs.getInstance(context).getPassengerPopupCount(operationId);
        return times <= info.passengerPopupModel.times;
    }

    /**
     * Skipped when network data is already loaded and the list is non-empty, so a cache read never
     * overwrites a list built from a response.
     */
    public void loadCachedData(final BtsMainCallback mainCallback) {
        if (loaded && !CollectionUtil.isEmpty(itemList)) {
            return;
        }
        final String uid = LoginFacade.getUid();
        BtsHomePsgData.getCachedData(uid, new DiskCache.ObjectCallback() {
            @Override
            public void onResult(@Nullable  BtsBaseObject object) {
                // The cached copy is applied only while the caller's refresh time is newer than
                // lastUpdateTime; handleSuccess raises lastUpdateTime to that refresh time, so
                // once the network answer for this refresh has landed, a late cache read is
                // dropped.
                long last = mainCallback.getRefreshTime();
                if (last > lastUpdateTime) {
                    LogUtils2.debug("AsyncCache", "getCachedDataAsync Psg onGetData -->" + object);
                    BtsHomePsgData cacheData = null;
                    // Anything that is not passenger home data, null included, falls back to the
                    // default instance so the page still gets a list to show.
                    if (object != null && object instanceof BtsHomePsgData) {
                        cacheData = (BtsHomePsgData) object;
                    } else {
                        cacheData = BtsHomePsgData.getDefaultInstance();
                    }

                    final List<BtsBaseItemModel> origin = itemList;
                    itemList = buildDataList(cacheData);
                    mainCallback.updateEntrances(origin, itemList);
                    // Three seconds later the stored passenger_home entry for the then-current uid
                    // is removed, unless there is no current activity or it is finishing, in which
                    // case the entry stays on disk.
                    UiThreadHandler.postOnceDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BtsActivityCallback.getCurrentActivity() == null
                                    || BtsActivityCallback.getCurrentActivity().isFinishing()) {
                                return;
                            }
                            DiskCache.remove("passenger_home", LoginFacade.getUid());
                        }
                    }, 3000);
                } else {
                    LogUtils2.info("AsyncCache", "DefaultUiFill psg cache time valid, so abort:"
                            + last + "；" + lastUpdateTime);
                }
            }
        });
    }

    /**
     * Plain load path: the same request as a pull refresh, sent with isPull false.
     */
    public void loadData(BtsMainCallback mainCallback, @Nullable Set<String> allEntrance) {
        requestPsgHome(false, mainCallback, allEntrance);
    }

    /**
     * Returns without invoking the callback when the publish area has pubType 2, the current
     * address fails isValidAddress, or no user is logged in; otherwise it either reuses the shared
     * guessed-POI cache or sends a request with scene id 2.
     */
    public void loadGuessPoi(ResponseCallback<BtsHomeGuessPoiModel> callback, boolean forcedRequest, boolean fromCacheWhenAvailable) {
        if (homePsgData != null && homePsgData.btsHomePubAreaModel != null
                && homePsgData.btsHomePubAreaModel.pubType == 2) {
            return;
        }
        Address address = this.callback != null ? this.callback.getCurrentAddress() : null;
        if (!isValidAddress(address)) {
            return;
        }
        BtsMainFragmentStore.GuessPoiCache poiCache = BtsMainFragmentStore.getGuessPoiCache();
        final String uid = LoginFacade.getUid();
        if (TextUtils.isEmpty(uid) || address == null) {
            return;
        }
        // The cache is reused only when its cityId equals the uid and it is younger than the
        // configured interval: with the default 600 seconds, a cache written 5 minutes ago is
        // reused and one 11 minutes old triggers a request. forcedRequest bypasses this check, and
        // fromCacheWhenAvailable decides whether a reused cache is delivered or silently skipped.
        if (poiCache != null && TextUtils.equals(poiCache.cityId, uid)) {
            int poiFreq = BtsDynamicConfig.getInstance().getValue("bts_locate_freq_config", "bts_locate_time_config", 600);
            if ((System.currentTimeMillis() - poiCache.timestamp < poiFreq * 1000) && !forcedRequest) { // 直接使用缓存，不做请求
                if (fromCacheWhenAvailable) {
                    callback.onSuccess(poiCache.poiModel);
                }
                return;
            }
        }
        requestGuessPoi(address, 2, callback);
    }

    /**
     * The request goes out when there is no cached reverse-geocode result for the address, when
     * the cached lookup found nothing, or when it found an address with a non-empty display name;
     * a found result without such an address sends nothing and the callback is not invoked.
     */
    private void requestGuessPoi(Address address, int sceneId, ResponseCallback<BtsHomeGuessPoiModel> callback) {
        AddressReverser.LookupResult result = AddressReverser.findCached(address);
        if (result == null || !result.found
                || result.address != null && !TextUtils.isEmpty(result.address.getDisplayName())) {
            BtsHomeGuessPoiRequest request = new BtsHomeGuessPoiRequest(address, sceneId);
            ResponseCallbackAdapter<BtsHomeGuessPoiModel> callback2 = new ResponseCallbackAdapter<BtsHomeGuessPoiModel>(callback) {
            };
            RpcManager.getInstance().executeRequest(request, callback2);
        }
    }

    /**
     * Null previous returns the new data, null new data keeps the previous, and an empty delta
     * means a full response that replaces everything. Otherwise delta is a comma list of section
     * keys: for "suspense_list,driver_task" only the order list and psgTask are copied onto
     * previous, while discover models and other fields keep their earlier values. Unknown keys are
     * ignored, createOrderInHalfHour is always taken from the new data, and previous is changed in
     * place and returned.
     */
    private BtsHomePsgData mergeDelta(BtsHomePsgData previous, BtsHomePsgData data) {
        if (previous == null) {
            return data;
        }
        if (data == null) {
            return previous;
        }
        if (TextUtils.isEmpty(data.delta)) {
            return data;
        }
        String[] list = data.delta.split(",");
        for (String s : list) {
            switch (s) {
                case "suspense_list":
                    previous.btsHomePsgOrderModels = data.btsHomePsgOrderModels;
                    break;
                case "passenger_discover":
                    previous.btsHomeRoleDiscoverModels = data.btsHomeRoleDiscoverModels;
                    break;
                case "driver_task":
                    previous.psgTask = data.psgTask;
                    break;
            }
        }
        previous.createOrderInHalfHour = data.createOrderInHalfHour;
        return previous;
    }

    /**
     * Sends the home request, attaching stored passenger red points as JSON when any exist, and
     * routes the answer through the callback built below.
     */
    public void requestPsgHome(final boolean isPull, final BtsMainCallback mainCallback,
                               @Nullable final Set<String> allEntrance) {

        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void onSuccess(BtsBaseObject object) {
                handleSuccess((BtsHomePsgData) object);
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject object) {
                handleFailure((BtsHomePsgData) object);
            }

            @Override
            public void onError(int code, String message) {
                LogUtils2.info("Bts psghome onFail:" + code + message);
                super.onError(code, message);
                // Errors are also reported to the main callback through onTabSelected with the
                // same code and message.
                if (mainCallback != null) {
                    mainCallback.onTabSelected(code, message);
                }
            }

            public void handleFailure(@Nullable BtsHomePsgData object) {
                super.onFailure(object);
                LogUtils2.info("Bts psghome onError");
            }

            public void handleSuccess(BtsHomePsgData data) {
                LogUtils2.debug("Bts psghome onSuccess");
                // A null body is logged and ignored; loaded and lastUpdateTime stay unchanged, so
                // a pending cache read can still apply.
                if (data == null) {
                    LogUtils2.error("", "loadNetData psg" + " onSuccess,but get null response object!");
                    return;
                }
                // lastUpdateTime only moves forward, to the caller's refresh time; this is the
                // value loadCachedData compares against.
                loaded = true;
                if (mainCallback != null && lastUpdateTime < mainCallback.getRefreshTime()) {
                    lastUpdateTime = mainCallback.getRefreshTime();
                }
                // Both the stored data and the value passed on are the merged result, so the list
                // is rebuilt from complete data and not from a bare delta.
                homePsgData = mergeDelta(homePsgData, data);
                data = homePsgData;
                LogUtils2.debug("", "http get getHomePassengerInfo onSuccess -->" + data.btsHomeItemTitles);
                super.onSuccess(data);
                // createOrderInHalfHour is added to the current time as milliseconds: a value of
                // 1800000 sets the shared expiry 30 minutes ahead, while zero or a negative value
                // clears it to 0.
                if (data.createOrderInHalfHour > 0) {
                    BtsMainFragmentStore.expireTime = System.currentTimeMillis() + data.createOrderInHalfHour;
                } else {
                    BtsMainFragmentStore.expireTime = 0;
                }
                // The list rebuild, the hook, order-id caching and the disk cache write all happen
                // only when a main callback was supplied; without one the merged data is stored
                // but itemList stays as it was.
                if (mainCallback != null) {
                    final List<BtsBaseItemModel> origin = itemList;
                    itemList = buildDataList(data);
                    // An empty rebuilt list is reported as code -1 with "No data" instead of an
                    // entrance update.
                    if (!CollectionUtil.isEmpty(itemList)) {
                        mainCallback.updateEntrances(origin, itemList);
                    } else {
                        mainCallback.onTabSelected(-1, "No data");
                    }
                    onPsgDataUpdated(data);
                    cacheActiveOrderIds(data);
                    // The merged data is saved under the current uid, or under an empty key when
                    // logged out, for loadCachedData to read later.
                    BtsHomePsgData.updateCachedData(
                            TextUtils.isEmpty(LoginFacade.getUid()) ? "" : LoginFacade.getUid(),
                            data);
                }
            }
        };

        // With no stored red points the request is built right away with an empty string;
        // otherwise the map is first serialized to JSON asynchronously.
        Map<String, String> redPoints = AppPrefs.getInstance(AppServiceProvider.getAppContext()).getPsgRedPoints();
        if (CollectionUtil.isEmpty(redPoints)) {
            BtsPsgHomeRequest request = new BtsPsgHomeRequest(isPull, "", allEntrance);
            ResponseCallbackAdapter<BtsHomePsgData> callback2 = new ResponseCallbackAdapter<BtsHomePsgData>(callback) {
            };
            RpcManager.getInstance().executeRequest(request, callback2);
        } else {
            // The request is built only after conversion succeeds; onFailed does nothing.
            JsonUtils.toJsonAsync(redPoints, new JsonUtils.ToggleListener() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onConverted(@Nullable String json) {
                    BtsPsgHomeRequest request = new BtsPsgHomeRequest(isPull, json, allEntrance);
                    ResponseCallbackAdapter<BtsHomePsgData> callback2 = new ResponseCallbackAdapter<BtsHomePsgData>(callback) {
                    };
                    RpcManager.getInstance().executeRequest(request, callback2);
                }
            });
        }
    }

    /**
     * Collects ids of orders whose normalized status is 21 or 22 and tells preferences to keep
     * stored positions only for those ids; with no orders the list passed on is empty.
     */
    private void cacheActiveOrderIds(BtsHomePsgData data) {
        if (data == null) {
            return;
        }
        ArrayList<String> list = new ArrayList<>(10);
        if (!CollectionUtil.isEmpty(data.btsHomePsgOrderModels)) {
            for (BtsHomePsgOrderModel model : data.btsHomePsgOrderModels) {
                int status = OrderStatusUtils.normalizeStatus(ParseUtils.toInt(model.orderInfo.orderStatus), 0);
                if (status == 21 || status == 22) {
                    list.add(model.orderInfo.orderId);
                }
            }
        }
        AppPrefs.getInstance(null).retainSctxPositions(list);
    }

    /**
     * Empty hook called after each successful rebuild; being public and non-final, it can be
     * overridden to react to new data.
     */
    public void onPsgDataUpdated(BtsHomePsgData data) {
        // Nothing
    }

    /**
     * Sends the home page-view event plus per-section exposure events. For order index i the keys
     * are order_id_i, order_mode_i (isStation plus one), order_redpoint_i and order_status_i.
     */
    public void logPsgPv(BtsHomePsgData data) {
        if (data == null) {
            return;
        }
        LogUtils2.info("", "home pv logPsgPv");
        Map<String, Object> map = new HashMap<>();
        Map<String, String> redPoints = AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).getRouteRedPoints();
        if (data.btsHomePsgOrderModels != null) {
            for (int i = 0; i < data.btsHomePsgOrderModels.size(); i++) {
                // Red-point flag: 1 when the order's updateTime is non-empty, not "0", and greater
                // than the time stored for that order id, else 2. Example: updateTime "1700"
                // against a stored "1500" gives 1; a stored "1700" or higher gives 2.
                int flag = 2;
                BtsHomePsgOrderModel p = data.btsHomePsgOrderModels.get(i);
                String value = redPoints.get(p.orderInfo.orderId);
                if (!TextUtils.isEmpty(p.updateTime) && !"0".equals(p.updateTime) &&  ParseUtils.parseLongOrDefault(p.updateTime, 0) > ParseUtils.parseLongOrDefault(value, 0)) {
                    flag = 1;
                }
                map.put("order_id_" + i,
                        data.btsHomePsgOrderModels.get(i).orderInfo.orderId);
                map.put("order_mode_" + i,
                        data.btsHomePsgOrderModels.get(i).orderInfo.isStation + 1);
                map.put("order_redpoint_" + i, flag);
                map.put("order_status_" + i, data.btsHomePsgOrderModels.get(i).orderInfo.orderStatus);
            }
        }
        List<BtsHomeItemTitle> titles = data.btsHomeItemTitles;
        // h5_op takes the sortI of the first home_h5 title and is reported only when H5 data is
        // present; h5_show is 1 or 0 to match.
        int h5Data = 0;
        for (BtsHomeItemTitle t : titles) {
            if (TextUtils.equals(t.key, "home_h5")) {
                h5Data = t.sortI;
                break;
            }
        }
        if (data.btsHomeH5Data != null) {
            map.put("h5_show", 1);
            map.put("h5_op", h5Data);
        } else {
            map.put("h5_show", 0);
        }
        if (data.btsHomeBrandBanners != null) {
            for (int i = 0; i < data.btsHomeBrandBanners.size(); i++) {
                BtsHomeBrandBanner b = data.btsHomeBrandBanners.get(i);
                map.put("banner_url_" + i, b.bannerImgUrl);
            }
        }
        // page_from is "1" when the entrance fragment's switch flag is set; the flag is cleared
        // here, so the following page views report "0".
        String from = "0";
        if (BtsEntranceFragment.sInstance != null) {
            BtsEntranceFragment fragment = BtsEntranceFragment.sInstance;
            if (fragment.mSwitchEnabled) {
                from = "1";
                fragment.mSwitchEnabled = false;
            }
        }
        map.put("page_from", from);
        OmegaTracker.forwardEvent("beat_p_ylw_home_page_sw", map);

        // The top navigation exposure event is sent only when a nav icon is configured.
        if (BtsConfiguration.getInstance().topNavi != null
                && !TextUtils.isEmpty(BtsConfiguration.getInstance().topNavi.topNavIcon)) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("SHOW_URL", BtsConfiguration.getInstance().topNavi.topNavIcon);
            dataMap.put("CLICK_URL", BtsConfiguration.getInstance().topNavi.topNaviLink);
            dataMap.put("page_from", 11);
            dataMap.put("type", 15);
            OmegaTracker.forwardEvent("beat_p_x_yung_page_sw", dataMap);
        }

        if (data.btsHomeRoleDiscoverModels != null) {
            for (BtsHomeRoleDiscoverModel model : data.btsHomeRoleDiscoverModels) {
                // discoverType 10 and 11 map to their own event names; any other type leaves the
                // event name empty.
                String event = "";
                if (model.discoverType == 10) {
                    event = "beat_p_find_be_driver_sw";
                } else if (model.discoverType == 11) {
                    event = "beat_p_find_invite_driver_sw";
                }
                OmegaTracker.forwardEvent(event, null);
            }
        }

        // For each task, new_label is 1 when its id is not in the shown set, and time_label is 1
        // only for an already shown task that carries a tag.
        if (data.psgTask != null && data.psgTask.list != null) {
            List<BtsHomeDrvTaskModel> taskModels = data.psgTask.list;
            Set<String> shownTaskId = AppPrefs.getInstance(AppServiceProvider.getAppContext()).getHomeDriverTaskShown();
            for (BtsHomeDrvTaskModel model : taskModels) {
                OmegaTracker.createEventBuilder("beat_p_task_sw")
                        .putParam("new_label",
                                shownTaskId.contains(model.id) ? 0 : 1)
                        .putParam("time_label",
                                (shownTaskId.contains(model.id) && model.tag != null) ? 1 : 0)
                        .putParam("type", model.type)
                        .putParam("task_id", model.id)
                        .send();
            }
        }
    }

    /**
     * Maps items' server update times for red-point comparison: orders are keyed by order id and
     * discover items by the md5 of their skip URL. Entries with an empty key source, an empty
     * updateTime or "0" are left out, and a later item with the same key overwrites an earlier
     * one. Only the current itemList is read, so before any rebuild the map is empty.
     */
    public Map<String, String> getPsgNetUpdateTimes() {
        Map<String, String> res = new HashMap<>();
        if (!CollectionUtil.isEmpty(itemList)) {
            for (BtsBaseItemModel model : itemList) {
                if (model instanceof BtsHomePsgOrderModel) {
                    BtsHomePsgOrderModel psgOrder = (BtsHomePsgOrderModel) model;
                    if (!TextUtils.isEmpty(psgOrder.orderInfo.orderId) && !TextUtils.isEmpty(psgOrder.updateTime) && !TextUtils.equals(psgOrder.updateTime, "0")) {
                        res.put(psgOrder.orderInfo.orderId, psgOrder.updateTime);
                    }
                }
                if (model instanceof BtsHomeRoleDiscoverModel) {
                    BtsHomeRoleDiscoverModel discoverModel = (BtsHomeRoleDiscoverModel) model;
                    if (!TextUtils.isEmpty(discoverModel.skipUrl)
                            && !TextUtils.isEmpty(discoverModel.updateTime) && !TextUtils.equals(discoverModel.updateTime, "0")) {
                        res.put(BtsUtils.md5(discoverModel.skipUrl), discoverModel.updateTime);
                    }
                }
            }
        }
        LogUtils2.info("", "getPsgNetUpdateTimes -->" + res);
        return res;
    }

    /**
     * An optional top banner comes first; titles, expanded by expandTitlesBySort, are then sorted
     * by sortI, and each title key appends its section. The publish area appears where its
     * send_area title sorts, or at index 0 when no such title exists. bgType, type and rank are
     * set on the data objects themselves, so they are changed in place.
     */
    public List<BtsBaseItemModel> buildDataList(@NonNull BtsHomePsgData data) {
        List<BtsBaseItemModel> res = new ArrayList<>();
        if (data.topBanner != null) {
            res.add(data.topBanner);
        }
        List<BtsHomeItemTitle> titles = expandTitlesBySort(data.btsHomeItemTitles);
        Collections.sort(titles, new TitleSortComparator());
        Map<String, Integer> bannerNum = new HashMap<>();

        boolean hasPublishArea = false;
        for (BtsHomeItemTitle t : titles) {
            switch (t.key) {
                case "send_area":
                    hasPublishArea = true;
                    res.add(data.btsHomePubAreaModel);
                    data.btsHomePubAreaModel.setBgType(1);
                    break;
                case "suspense_list":
                    // The header gets bgType 3 and type 2, then assignBgTypes runs and is
                    // overridden: every order but the last gets 4 and the last gets 2, so three
                    // orders end up 4, 4, 2 and a single order gets 2.
                    if (t.isValid()) {
                        if (!CollectionUtil.isEmpty(data.btsHomePsgOrderModels)) {
                            t.setBgType(3);
                            t.type = 2;
                            res.add(t);
                            assignBgTypes(data.btsHomePsgOrderModels);
                            for (int i = 0; i < data.btsHomePsgOrderModels.size(); i++) {
                                if (i < data.btsHomePsgOrderModels.size() - 1) {
                                    data.btsHomePsgOrderModels.get(i).setBgType(4);
                                } else {
                                    data.btsHomePsgOrderModels.get(i).setBgType(2);
                                }
                            }
                            res.addAll(data.btsHomePsgOrderModels);
                        }
                    }
                    break;
                case "opbanner":
                    // Each opbanner title takes the next brand banner using a per-key counter:
                    // with two opbanner titles and one banner, the first title adds banner 0 and
                    // the second adds nothing.
                    if (!bannerNum.containsKey(t.key)) {
                        bannerNum.put(t.key, 0);
                    }
                    int val = bannerNum.get(t.key);
                    if (!CollectionUtil.isEmpty(data.btsHomeBrandBanners) && data.btsHomeBrandBanners.size() > val) {
                        res.add(data.btsHomeBrandBanners.get(val));
                        bannerNum.put(t.key, val + 1);
                    }
                    break;
                case "home_h5":
                    // H5 data is added only when it has a non-empty URL.
                    if (data.btsHomeH5Data != null && !TextUtils.isEmpty(data.btsHomeH5Data.h5Url)) {
                        res.add(data.btsHomeH5Data);
                    }
                    break;
                case "driver_task":
                    // The header's right text, url and extra come from the psgTask count and url.
                    // Tasks get bgType 4 except the last, which gets 2; rank is 0 for a single
                    // task, 1 and 2 for two tasks, and left unchanged for three or more.
                    if (data.psgTask != null) {
                        t.setBgType(3);
                        t.rightTxt = ResourceStrings.getFormattedString(R.string.bts_home_driver_task_count, data.psgTask.count);
                        t.url = data.psgTask.url;
                        t.extra = data.psgTask.count;
                        res.add(t);
                        int listSize = data.psgTask.list == null ? 0 : data.psgTask.list.size();
                        for (int i = 0; i < listSize; i++) {
                            BtsHomeDrvTaskModel task = data.psgTask.list.get(i);
                            if (i == listSize - 1) {
                                task.setBgType(2);
                            } else {
                                task.setBgType(4);
                            }
                            if (listSize == 1) {
                                task.rank = 0;
                            } else if (listSize == 2) {
                                task.rank = i + 1;
                            }
                            res.add(task);
                        }
                    }
                    break;
                case "passenger_discover":
                    // The header, typed 24, is added only when the title is valid and discover
                    // models exist. In that case the first model's bgType becomes 2 when it is the
                    // only one, or 4 otherwise. The models are appended whenever the list is
                    // non-null, even if the title was invalid.
                    if (t.isValid() && !CollectionUtil.isEmpty(data.btsHomeRoleDiscoverModels)) {
                        t.type = 24;
                        res.add(t);
                    }
                    assignBgTypes(data.btsHomeRoleDiscoverModels);
                    if (t.isValid() && !CollectionUtil.isEmpty(data.btsHomeRoleDiscoverModels)) {
                        if (data.btsHomeRoleDiscoverModels.size() == 1) {
                            data.btsHomeRoleDiscoverModels.get(0).setBgType(2);
                        } else {
                            data.btsHomeRoleDiscoverModels.get(0).setBgType(4);
                        }
                    }
                    if (data.btsHomeRoleDiscoverModels != null) {
                        res.addAll(data.btsHomeRoleDiscoverModels);
                    }
                    break;
                default:
                    break;
            }
        }
        // Without a send_area title the publish area is still added, at the very top ahead of any
        // top banner.
        if (!hasPublishArea) {
            res.add(0, data.btsHomePubAreaModel);
            data.btsHomePubAreaModel.setBgType(1);
        }
        LogUtils2.info("", "Psg adapteToDataList -->" + res.size());
        return res;
    }

    /**
     * Null until some home data has been merged.
     */
    public BtsHomeRoleData.BtsAutoShowInfo getAutoShowInfo() {
        return homePsgData != null ? homePsgData.autoShowInfo : null;
    }

    /**
     * Orders titles by ascending sortI; Collections.sort is stable, so titles with equal sortI
     * keep their expanded order.
     */
    public static class TitleSortComparator implements Comparator<BtsHomeItemTitle> {

        @Override
        public int compare(BtsHomeItemTitle o1, BtsHomeItemTitle o2) {
            return o1.sortI - o2.sortI;
        }
    }

}
