/*
 * Fetches the home page data from the network, keeps a copy on disk that expires after a
 * configurable time, and flattens it into an ordered list of item models for one role. requestData
 * and loadCachedData supply a BtsBlordHomeData, and buildItems turns it into the list by walking
 * the section titles in sorted order. onDataUpdated passes the order models to a lazily looked-up
 * DetailListener and to AppPrefs. The role given to the constructor decides, throughout
 * buildItems, whether the psg or the drv variant of each section is used. buildOrderTimes and
 * buildRouteTimes read update times back out of a built list, and requestGuessPoi reuses a
 * per-user cache before asking the server for a guessed place.
 */
package com.didi.theonebts.business.main.blord.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeData;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeMcModel;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeOrderModel;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeServiceModel;
import com.didi.theonebts.business.main.blord.request.BtsBlordHomeRequest;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeComRoute;
import com.didi.theonebts.business.main.model.BtsHomeDrvOrderModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteWrapper;
import com.didi.theonebts.business.main.model.BtsHomeDrvServiceModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvServiceWrapper;
import com.didi.theonebts.business.main.model.BtsHomeDrvTaskModel;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;
import com.didi.theonebts.business.main.model.BtsHomeItemTitle;
import com.didi.theonebts.business.main.model.BtsHomePsgOrderModel;
import com.didi.theonebts.business.main.model.BtsHomePubAreaModel;
import com.didi.theonebts.business.main.model.BtsHomeRoleDiscoverModel;
import com.didi.theonebts.business.main.request.BtsHomeGuessPoiRequest;
import com.didi.theonebts.business.main.store.BtsMainFragmentStore;
import com.didi.theonebts.business.main.store.BtsPsgFragmentStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlordHomeDataManager extends HomeDataLoader {

    @Override
    public BtsBlordHomeData getDefaultData() {
        return createDefaultData();
    }

    /**
     * Stores the context and role in fields inherited from HomeDataLoader; buildItems recognizes
     * only roles 1 and 2, and any other value drops the role-specific banner, discover, h5 and
     * action entries while the other sections still build.
     */
    public BlordHomeDataManager(Context context, int role) {
        mContext = context;
        mType = role;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Sends the home request, attaching the saved route red points as a JSON string when there are
     * any. With no points the request goes out at once with an empty string; otherwise the map is
     * converted through JsonUtils.mapToJson and the request is sent from its listener, so it may
     * leave later. In every branch the caller's callback is wrapped in a ResponseCallbackAdapter
     * and drvNetTimes are passed through unchanged.
     */
    @Override
    void requestData(ResponseCallback<BtsBlordHomeData> callback, String... drvNetTimes) {
        AppPrefs appPrefs = AppPrefs.getInstance(AppServiceProvider.getAppContext());
        Map<String, String> paramsMap = appPrefs.getRouteRedPoints();
        if (CollectionUtil.isEmpty(paramsMap)) {
            RpcManager.getInstance().executeRequest(
                    new BtsBlordHomeRequest(true, "", drvNetTimes),
                    new ResponseCallbackAdapter<BtsBlordHomeData>(callback) {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }
                    });
        } else {
            JsonUtils.mapToJson(paramsMap, new JsonUtils.ToggleListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(@Nullable String jsonStr) {
                    // jsonStr may be null, as its annotation allows, and is handed to the request
                    // as is.
                    RpcManager.getInstance().executeRequest(
                            new BtsBlordHomeRequest(true, jsonStr, drvNetTimes),
                            new ResponseCallbackAdapter<BtsBlordHomeData>(callback) {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            System.out.println(Hack.class);
                                        } catch (Throwable e) {}
                                    }
                                }
                            });
                }

                @Override
                public void onFailure() {
                    // A failed conversion still sends the request, using the same empty string as
                    // the no-red-point case, so the home page still loads.
                    RpcManager.getInstance().executeRequest(
                            new BtsBlordHomeRequest(true, "", drvNetTimes),
                            new ResponseCallbackAdapter<BtsBlordHomeData>(callback) {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            System.out.println(Hack.class);
                                        } catch (Throwable e) {}
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    void onDataReceived(BtsBlordHomeData data) {
        
    }


    /**
     * Disk key for the cached home data; both the disk entry and its save timestamp are also
     * looked up with the app version.
     */
    private static final String CACHE_KEY_BLORD_HOME = "blord_home_data";

    // 有效期 3天
    private static long getCacheValidTime() {
        // The config value is in seconds; the default 259200 times 1000 gives 259,200,000 ms, the
        // unit compared against currentTimeMillis in loadCachedData.
        long cacheValidTime = BtsDynamicConfig.getInstance().getValue("bts_home_cache_config",
                "cache_valid_time", 259200L);
        cacheValidTime *= 1000L;
        return cacheValidTime;
    }

    /**
     * Builds the fallback shown before any data arrives: an empty data object with two section
     * titles, send_area at sort 0 and driver_service at sort 1. Only driver_service gets a title
     * text; buildItems has no case for send_area, so from this default it yields the top area, the
     * driver_service header and an empty service model.
     */
    public BtsBlordHomeData createDefaultData() {
        BtsBlordHomeData data = new BtsBlordHomeData();

        BtsHomeItemTitle title1 =  new BtsHomeItemTitle();
        title1.key = "send_area";
        title1.sort = "0";
        BtsHomeItemTitle title2 =  new BtsHomeItemTitle();
        title2.key = "driver_service";
        title2.sort = "1";
        title2.title = ResourceStrings.getString2(R.string.bts_blord_home_service_title);

        // The titles are added only if the model creates its titles list itself; a null list
        // leaves the default without sections.
        if (data.titles != null) {
            data.titles.add(title1);
            data.titles.add(title2);
        }
        return data;
    }

    /**
     * Answers null without touching disk when no save time is recorded for this app version (time
     * 0) or the save is older than the valid time. For example a save four days ago is 345,600,000
     * ms old, above the default 259,200,000, so the callback gets null. Otherwise the cached
     * object is read asynchronously and delivered to the same callback.
     */
    @Override
    public void loadCachedData(String appVersion, @NonNull DiskCache.ObjectCallback callback) {
        AppPrefs appPrefs = AppPrefs.getInstance(AppContext.getAppContext());
        long time = appPrefs.getBlordHomeConfigTime(appVersion);
        long now = System.currentTimeMillis();
        if (time == 0 || now - time > getCacheValidTime()) {
            callback.onResult(null);
            return;
        }
        DiskCache.getAsync(CACHE_KEY_BLORD_HOME, appVersion, callback, BtsBlordHomeData.class);
    }

    /**
     * Writes the content first and then records the save time under the same app version; that
     * timestamp is what loadCachedData checks for expiry.
     */
    @Override
    public void saveCachedData(String appVersion, String strContent) {
        DiskCache.write(CACHE_KEY_BLORD_HOME, strContent, appVersion);
        AppPrefs appPrefs = AppPrefs.getInstance(AppContext.getAppContext());
        appPrefs.setBlordHomeConfigTime(appVersion, System.currentTimeMillis());
    }

    /**
     * Turns the data into display items: the top area model first, then, for each section title in
     * sorted order, the items its key selects. Returns null for null data. The data object itself
     * is changed along the way (top area, service model, titles, orders, tasks and discover
     * entries get fields or background types set), so building twice from one object starts from
     * those changes.
     */
    @Override
    List<BtsBaseItemModel> buildItems(BtsBlordHomeData data) {
        List<BtsBaseItemModel> items = null;
        if (data == null) {
            return null;
        }
        items = new ArrayList<>();
        // alwayse add pubModel for top background & top info layout.
        if (data.pubModel == null) {
            data.pubModel = new BtsHomePubAreaModel();
        }
        // Cleared before filling so that repeated builds from the same data do not pile up
        // actions; role 1 takes pagActions and role 2 drvActions.
        data.pubModel.actionList.clear();
        if (mType == 1 && data.actions != null && data.actions.pagActions != null) {
            data.pubModel.actionList.addAll(data.actions.pagActions);
        } else if (mType == 2 && data.actions != null && data.actions.drvActions != null){
            data.pubModel.actionList.addAll(data.actions.drvActions);
        }
        // The top image and user info are copied in on each build so the top area always reflects
        // the current data object.
        data.pubModel.topBgImg = data.topBgImg;
        data.pubModel.userInfo = data.userInfo;
        items.add(data.pubModel);

        // Created when absent so the driver_service section always has a model to show.
        if (data.serviceModel == null) {
            data.serviceModel = new BtsBlordHomeServiceModel();
        }
        // build & sort the ordered items
        List<BtsHomeItemTitle> sortedTitles = expandSortedTitles(data.titles);
        Collections.sort(sortedTitles, new BtsPsgFragmentStore.TitleSortComparator());
        for (BtsHomeItemTitle title : sortedTitles) {
            // Each case adds nothing when its data is missing, and keys with no case, such as
            // send_area, add nothing at all.
            switch (title.key) {
                case "opbanner":
                    // Role 1 shows only the psg banner and role 2 only the drv banner; if the one
                    // for the role is missing, nothing is added.
                    if (data.bannerModel != null) {
                        if (mType == 1 && data.bannerModel.psgBanner != null) {
                            items.add(data.bannerModel.psgBanner);
                        } else if (mType == 2 && data.bannerModel.drvBanner != null) {
                            items.add(data.bannerModel.drvBanner);
                        }
                    }
                    break;
                case "driver_service":
                    if (data.serviceModel != null) {
                        // The title becomes a header carrying the car info and a more link from
                        // the service model, and the service model follows it.
                        title.extra = data.serviceModel.carInfo;
                        title.rightRichInfo = data.serviceModel.more;
                        title.url = data.serviceModel.moreUrl;
                        items.add(title);
                        items.add(data.serviceModel);
                    }
                    break;
                case "suspense_list":
                    // The header is added only when the title is valid and there are orders, so an
                    // empty order list hides the whole section.
                    if (title.isValid() && !CollectionUtil.isEmpty(data.orderModels)) {
                        title.setBgType(3);

                        title.type = 2;

                        items.add(title);
                        // Background types are set in two passes: setListBgTypes gives the first
                        // order 3 and the last 2 (a single order 1), then the loop sets a lone
                        // order to 2 and the first of several to 4. With three orders the result
                        // is 4, the middle value from the data, then 2.
                        setListBgTypes(data.orderModels);
                        for (int i=0; i<data.orderModels.size(); i++) {
                            BtsBlordHomeOrderModel btsHomeOrderModel = data.orderModels.get(i);
                            if (data.orderModels.size() == 1) {
                                btsHomeOrderModel.bgType = 2;
                            } else if (i == 0) {
                                btsHomeOrderModel.bgType = 4;
                            }
                            // add all order to list.
                            if (btsHomeOrderModel.role == 1) {
                                BtsHomePsgOrderModel resModel = new BtsHomePsgOrderModel();
                                resModel.tripInfo = btsHomeOrderModel.tripInfo;
                                resModel.orderInfo = btsHomeOrderModel.orderInfo;
                                resModel.userInfo = btsHomeOrderModel.userInfo;
                                resModel.defaultHead = btsHomeOrderModel.defaultHead;
                                resModel.updateTime = btsHomeOrderModel.updateTime;
                                resModel.bgType = btsHomeOrderModel.bgType;
                                items.add(resModel);
                            } else if (btsHomeOrderModel.role == 2){
                                // Each driver order gets a one-element list that is then added, so
                                // exactly one wrapper joins the items per order.
                                List<BtsHomeDrvRouteWrapper> wrappers = new ArrayList<>();
                                BtsHomeDrvRouteWrapper routeWrapper = new BtsHomeDrvRouteWrapper();
                                routeWrapper.btsHomeDriverTodoOrderList
                                        = btsHomeOrderModel.btsHomeDriverTodoOrderList;
                                routeWrapper.routeInvteInfo
                                        = btsHomeOrderModel.routeInvteInfo;
                                routeWrapper.routeId
                                        = btsHomeOrderModel.routeId;
                                routeWrapper.tripInfo
                                        = btsHomeOrderModel.tripInfo;
                                routeWrapper.updateTime
                                        = btsHomeOrderModel.updateTime;
                                routeWrapper.wordingInfo = btsHomeOrderModel.wordingInfo;
                                routeWrapper.bgType = btsHomeOrderModel.bgType;
                                // carpool entrance.
                                routeWrapper.carpoolEntranceIcon
                                        = btsHomeOrderModel.carpoolEntranceIcon;
                                routeWrapper.carpoolEntranceTxt
                                        = btsHomeOrderModel.carpoolEntranceTxt;
                                routeWrapper.autoMatchIcon
                                        = btsHomeOrderModel.autoMatchIcon;
                                wrappers.add(routeWrapper);
                                items.addAll(wrappers);
                            }

                        }
                    }
                    break;
                case "discover":
                    // Same role rule as the banner; the chosen discover list gets its first and
                    // last background types before all its entries are added.
                    if (data.discover != null) {
                        if (mType == 1 && data.discover.psgDiscover != null) {
                            setListBgTypes(data.discover.psgDiscover);
                            items.addAll(data.discover.psgDiscover);
                        } else if (mType == 2 && data.discover.drvDiscover != null) {
                            setListBgTypes(data.discover.drvDiscover);
                            items.addAll(data.discover.drvDiscover);
                        }
                    }
                    break;
                case "home_h5":
                    // An h5 item is added only for the current role and only when its URL is
                    // non-empty.
                    if (mType == 1) {
                        if (data.h5Data != null && data.h5Data.psgH5Data != null && !TextUtils.isEmpty(data.h5Data.psgH5Data.h5Url)) {
                            items.add(data.h5Data.psgH5Data);
                        }
                    } else if (mType == 2) {
                        if (data.h5Data != null && data.h5Data.drvH5Data != null && !TextUtils.isEmpty(data.h5Data.drvH5Data.h5Url)) {
                            items.add(data.h5Data.drvH5Data);
                        }
                    }
                    break;
                case "driver_task":
                    // The header takes the task url and more text, then every task follows as its
                    // own item.
                    if (data.task != null) {
                        title.setBgType(3);
                        title.url = data.task.url;
                        title.rightTxt = data.task.more;
                        items.add(title);
                        // Every task but the last gets background 4 and the last gets 2. rank is
                        // set only for one or two tasks: one task gets 0, two get 1 and 2; with
                        // three or more, the ranks from the data are kept.
                        int maxNum = data.task.list.size();
                        for (int i=0; i<maxNum; i++) {
                            BtsHomeDrvTaskModel taskModel = data.task.list.get(i);
                            if (i == maxNum - 1) {
                                taskModel.setBgType(2);
                            } else {
                                taskModel.setBgType(4);
                            }

                            if (maxNum == 1) {
                                taskModel.rank = 0;
                            } else if (maxNum == 2) {
                                taskModel.rank = i + 1;
                            }
                            // add alone.
                            items.add(taskModel);
                        }
                    }
                    break;
                case "minecraft":
                    if (data.minecraft != null && data.minecraft.data != null) {
                        try {
                            // The raw data is re-parsed from its string form into a JSONArray; a
                            // header with background type 5 is added only when the array has
                            // entries.
                            JSONArray jsonArray = new JSONArray(data.minecraft.data.toString());
                            if (jsonArray.length() != 0) {
                                title.setBgType(3);
                                title.url = data.minecraft.moreUrl;
                                title.rightRichInfo = data.minecraft.moreTxt;
                                title.setBgType(5);
                                items.add(title);
                            }
                            for (int i=0; i<jsonArray.length(); i++) {
                                BtsBlordHomeMcModel mcModel = new BtsBlordHomeMcModel();
                                // Only the last element carries the entrance text and URL, and
                                // each element keeps its index in position. A parse failure or a
                                // non-object element ends the section at that point, while items
                                // already added stay in the list.
                                if (i == jsonArray.length() - 1) {
                                    mcModel.entranceTxt = data.minecraft.entranceTxt;
                                    mcModel.entranceUrl = data.minecraft.entranceUrl;
                                }
                                mcModel.data = (JSONObject) jsonArray.opt(i);
                                mcModel.position = i;
                                items.add(mcModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        LogUtils2.info("adaptToDataList -->" + items.size());
        return items;
    }

    /**
     * Marks list ends for background drawing: a single element gets 1; with two or more, the first
     * gets 3 and the last 2, and middle elements keep their own values. Empty lists are left
     * alone.
     */
    private <T extends BtsBaseItemModel> void setListBgTypes(List<T> list) {
        if (com.didi.sdk.fastframe.util.CollectionUtil.isEmpty(list)) {
            return;
        }
        if (list.size() == 1) {
            list.get(0).setBgType(1);
        } else {
            list.get(0).setBgType(3);
            list.get(list.size() - 1).setBgType(2);
        }
    }

    /**
     * Builds the list that buildItems sorts. A sort such as "2,5" yields two copies made by
     * BtsHomeItemTitle.copyObject with sortI 2 and 5, while a single value sets sortI on the
     * original title. Titles with an empty sort are left out.
     */
    private List<BtsHomeItemTitle> expandSortedTitles(List<BtsHomeItemTitle> titles) {
        List<BtsHomeItemTitle> resultList = new ArrayList<>();
        for (BtsHomeItemTitle itemTitle : titles) {
            if (!TextUtils.isEmpty(itemTitle.sort)) {
                if (itemTitle.sort.contains(",")) {
                    String[] sorts = itemTitle.sort.split(",");
                    for (String sort : sorts) {
                        BtsHomeItemTitle childTitle = BtsHomeItemTitle.copyObject(itemTitle);
                        childTitle.sortI = ParseUtils.toInt(sort);
                        resultList.add(childTitle);
                    }
                } else {
                    itemTitle.sortI = ParseUtils.toInt(itemTitle.sort);
                    // do not expand for the same one
                    resultList.add(itemTitle);
                }
            }
        }
        return resultList;
    }

    protected boolean isValidAddress(Address addr) {
        // A latitude or longitude of exactly 0 counts as no location, so a point lying on either
        // zero line is also rejected.
        return !(addr == null || addr.getLat() == 0 || addr.getLng() == 0);
    }

    /**
     * Returns without calling back when the address is not valid or no user is logged in. For the
     * user who owns the cached guess, a cache younger than the configured seconds (default 600, so
     * 600,000 ms) is used unless forceReq is set: the cached model is delivered only if isShowReq,
     * and no request is sent either way. A stale cache, a forced call or a different user sends a
     * new request whose result reaches the caller through the adapter.
     */
    @Override
    public void requestGuessPoi(ResponseCallback<BtsHomeGuessPoiModel> callback, boolean forceReq, boolean isShowReq, Address addr) {
        if (!isValidAddress(addr)) {
            return;
        }
        BtsMainFragmentStore.GuessPoiCache cache = BtsMainFragmentStore.getGuessPoiCache();
        String uid = LoginFacade.getUid();
        if (TextUtils.isEmpty(uid) || addr == null) {
            return;
        }
        // A null cache or a cache owned by another user skips the freshness check and goes
        // straight to the request.
        boolean isSameUser = cache != null && TextUtils.equals(cache.uid, uid);
        if (isSameUser) {
            int timeConfigNet = BtsDynamicConfig.getInstance().getValue("bts_locate_freq_config",
                    "bts_locate_time_config", 600);
            boolean isCacheValid = System.currentTimeMillis() - cache.timestamp < timeConfigNet * 1000;
            if (isCacheValid && !forceReq) {
                if (isShowReq) {
                    callback.onSuccess(cache.poiModel);
                }
                return;
            }
        }
        BtsHomeGuessPoiRequest request = new BtsHomeGuessPoiRequest(addr, 2);
        RpcManager.getInstance().executeRequest(request,
                new ResponseCallbackAdapter<BtsHomeGuessPoiModel>(callback) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }
                });
    }

    /**
     * Does nothing when there are no order models. Otherwise the driver to-do orders are passed to
     * the detail listener with setOrderList and then with removeOrderList, and finally the ids of
     * orders whose normalized status is 21 or 22 are saved.
     */
    @Override
    void onDataUpdated(BtsBlordHomeData data) {
        if (data == null || data.orderModels == null) {
            return;
        }
        // notify the order list
        notifyDriverOrderList(data.orderModels);
        // notify the order status
        notifyDriverOrderStatus(data.orderModels);
        // save order ids
        saveOrderIds(data.orderModels);
    }

    /**
     * Looked up lazily by ensureOrderCallback and kept once found; it stays null when no
     * DetailListener service is available, and the notifications are then skipped.
     */
    @Nullable
    private DetailListener driverOrderCallback;

    /**
     * Gathers the orderInfo of every driver to-do order across all order models, in model order,
     * and hands the list to setOrderList; with no models the listener receives an empty list.
     */
    private void notifyDriverOrderList(List<BtsBlordHomeOrderModel> models) {
        List<BtsHomeDrvOrderModel> driverTodoOrderList = new ArrayList<>();

        if (models != null && models.size() > 0) {
            driverTodoOrderList = new ArrayList<>(5);
            for (int i = 0; i<models.size(); i++) {
                driverTodoOrderList.addAll(models.get(i).btsHomeDriverTodoOrderList);
            }

        }
        List<BtsOrderInfo> orderInfos = new ArrayList<>();
        for (BtsHomeDrvOrderModel model : driverTodoOrderList) {
            orderInfos.add(model.orderInfo);
        }
        ensureOrderCallback();

        if (driverOrderCallback != null) {
            driverOrderCallback.setOrderList(orderInfos);
        }
    }

    /**
     * Builds the same orderInfo list as notifyDriverOrderList and passes it to the listener's
     * removeOrderList.
     */
    private void notifyDriverOrderStatus(List<BtsBlordHomeOrderModel> models) {
        List<BtsHomeDrvOrderModel> driverTodoOrderList = new ArrayList<>();

        if (models != null && models.size() > 0) {
            driverTodoOrderList = new ArrayList<>(5);
            for (int i = 0; i<models.size(); i++) {
                driverTodoOrderList.addAll(models.get(i).btsHomeDriverTodoOrderList);
            }

        }
        List<BtsOrderInfo> orderInfos = new ArrayList<>();
        for (BtsHomeDrvOrderModel model : driverTodoOrderList) {
            orderInfos.add(model.orderInfo);
        }
        ensureOrderCallback();

        if (driverOrderCallback != null) {
            driverOrderCallback.removeOrderList(orderInfos);
        }
    }

    /**
     * Normalizes each order's status with 0 as the fallback and keeps the ids whose status is 21
     * or 22; the list goes to retainSctxPositions even when empty.
     */
    private void saveOrderIds(List<BtsBlordHomeOrderModel> models) {
        ArrayList<String> orderIds = new ArrayList<>(10);
        if (!CollectionUtil.isEmpty(models)) {
            for (BtsBlordHomeOrderModel model : models) {
                int status = OrderStatusUtils.normalizeStatus(ParseUtils.toInt(model.orderInfo.orderStatus), 0);
                if (status == 21 || status == 22) {
                    orderIds.add(model.orderInfo.orderId);
                }
            }
        }
        AppPrefs appPrefs = AppPrefs.getInstance(null);
        appPrefs.retainSctxPositions(orderIds);
    }

    /**
     * Asks BtsServiceProvider only while the field is still null, so a service that was missing is
     * looked up again on the next notification.
     */
    private void ensureOrderCallback() {
        if (driverOrderCallback == null) {
            driverOrderCallback = BtsServiceProvider.getService(DetailListener.class);
        }
    }

    /**
     * Maps item keys to their update times: passenger orders by order id, discover items by the
     * md5 of their skip URL. Items with an empty key or time, or with the time "0", are left out,
     * a later item with the same key overwrites an earlier one, and other item types are ignored.
     */
    @Override
    public Map<String, String> buildOrderTimes(List<BtsBaseItemModel> items) {
        Map<String, String> timeMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(items)) {
            for (BtsBaseItemModel item : items) {
                // psg order
                if (item instanceof BtsHomePsgOrderModel) {
                    BtsHomePsgOrderModel orderModel = (BtsHomePsgOrderModel) item;
                    if (!TextUtils.isEmpty(orderModel.orderInfo.orderId)
                            && !TextUtils.isEmpty(orderModel.updateTime)
                            && !TextUtils.equals(orderModel.updateTime, "0")) {
                        timeMap.put(orderModel.orderInfo.orderId, orderModel.updateTime);
                    }
                }
                // role discover.
                if (item instanceof BtsHomeRoleDiscoverModel) {
                    BtsHomeRoleDiscoverModel orderModel = (BtsHomeRoleDiscoverModel) item;
                    if (!TextUtils.isEmpty(orderModel.skipUrl)
                            && !TextUtils.isEmpty(orderModel.updateTime)
                            && !TextUtils.equals(orderModel.updateTime, "0")) {
                        timeMap.put(BtsUtils.md5(orderModel.skipUrl), orderModel.updateTime);
                    }
                }
            }
        }
        LogUtils2.info("", "getPsgNetUpdateTimes -->" + timeMap);
        return timeMap;
    }

    /**
     * Same rules as buildOrderTimes for route-side items: driver routes keyed by tripInfo.routeID,
     * common routes by routeId, discover items by the md5 of the skip URL, and each driver service
     * entry by "DrvS_" plus its activityId.
     */
    @Override
    public Map<String, String> buildRouteTimes(List<BtsBaseItemModel> items) {
        Map<String, String> timeMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(items)) {
            for (BtsBaseItemModel item : items) {
                // driver route
                if (item instanceof BtsHomeDrvRouteModel){
                    BtsHomeDrvRouteModel orderModel = (BtsHomeDrvRouteModel) item;
                    if (!TextUtils.isEmpty(orderModel.tripInfo.routeID)
                            && !TextUtils.isEmpty(orderModel.updateTime)
                            && !TextUtils.equals(orderModel.updateTime, "0")) {
                        timeMap.put(orderModel.tripInfo.routeID, orderModel.updateTime);
                    }
                }

                if (item instanceof BtsHomeComRoute){
                    BtsHomeComRoute orderModel = (BtsHomeComRoute) item;
                    if (!TextUtils.isEmpty(orderModel.routeId)
                            && !TextUtils.isEmpty(orderModel.updateTime)
                            && !TextUtils.equals(orderModel.updateTime, "0")) {
                        timeMap.put(orderModel.routeId, orderModel.updateTime);
                    }
                }

                // role discover.
                if (item instanceof BtsHomeRoleDiscoverModel) {
                    BtsHomeRoleDiscoverModel orderModel = (BtsHomeRoleDiscoverModel) item;
                    if (!TextUtils.isEmpty(orderModel.skipUrl)
                            && !TextUtils.isEmpty(orderModel.updateTime)
                            && !TextUtils.equals(orderModel.updateTime, "0")) {
                        timeMap.put(BtsUtils.md5(orderModel.skipUrl), orderModel.updateTime);
                    }
                }

                // driver service
                if (item instanceof BtsHomeDrvServiceWrapper) {
                    List<BtsHomeDrvServiceModel> listModel =
                            ((BtsHomeDrvServiceWrapper) item).list;
                    for (BtsHomeDrvServiceModel orderModel : listModel) {
                        // An activityId of 42 gives the key "DrvS_42"; entries with an empty or
                        // "0" update time are still skipped.
                        if (!TextUtils.isEmpty("DrvS_" + orderModel.activityId)
                                && !TextUtils.isEmpty(orderModel.updateTime)
                                && !TextUtils.equals(orderModel.updateTime, "0")) {
                            timeMap.put("DrvS_" + orderModel.activityId, orderModel.updateTime);
                        }
                    }
                }
            }
        }
        LogUtils2.info("", "getDriverNetUpdateTimes -->" + timeMap);
        return timeMap;
    }
}
