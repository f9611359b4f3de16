/*
 * Builds the home screen's item list from two sources and hands it to one HomeDataListener: a
 * network request made by the subclass, and a disk cache kept per user. loadData starts both at
 * once. The netDataReceived flag lets the cache result show only until network data has been
 * delivered. Network data is kept in cachedData and turned into models by buildItems. It also
 * refreshes the red-point timestamps in AppPrefs and is written back to the cache as JSON.
 * switchType, updateMcItem and onItemUpdated all reuse or re-send the shared models list.
 */
package com.didi.theonebts.business.main.blord.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeData;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeMcModel;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteWrapper;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;
import com.didi.theonebts.business.main.model.BtsHomePsgOrderModel;
import com.didi.theonebts.business.main.model.cache.CacheHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p/>
 * 首页数据控制基类
 */
public abstract class HomeDataLoader implements CacheHandler<BtsBlordHomeData> {
    /**
     * Key of the disk cache entry that is removed a few seconds after cached data has been shown.
     */
    static final String CACHE_KEY = "blord_home_data";

    protected Context mContext;
    /**
     * Per the comment below, 2 selects the driver role; any other value is stored as user role 0.
     */
    int mType;

    private HomeDataListener listener;
    /**
     * Cleared at the start of every loadData and set only when network data reaches a non-null
     * listener; the disk-cache callback checks it to decide whether to show its result.
     */
    private boolean netDataReceived = false;

    public interface HomeDataListener {
        void onDataChanged(List<BtsBaseItemModel> models, boolean isCached);

        void onError(int errCode, String content);
    }

    /**
     * Last successful network response, or null before the first one or after onError; switchType
     * without a request rebuilds from it.
     */
    private BtsBlordHomeData cachedData;
    /**
     * Last list given to the listener; updateMcItem and onItemUpdated read it, so a build must
     * have happened first.
     */
    private List<BtsBaseItemModel> models;

    public HomeDataLoader() {
    }

    public void setListener(HomeDataListener listener) {
        this.listener = listener;
    }

    /**
     * The user role preference is written before anything else. With requestData true, only the
     * type and role change here.
     */
    public void switchType(int type, boolean requestData) {
        mType = type;
        // 2: 车主
        if (mType == 2) {
            AppPrefs.getInstance(AppServiceProvider.getAppContext()).setUserRole(1);
        } else {
            AppPrefs.getInstance(AppServiceProvider.getAppContext()).setUserRole(0);
        }

        if (!requestData) {
            // If buildItems gives null, for example when nothing has arrived yet, the list is
            // rebuilt from default data so the listener still gets a list.
            models = buildItems(cachedData);
            if (models == null) {
                models = new ArrayList<>();
                models = buildItems(getDefaultData());
            }
            if (listener != null) {
                listener.onDataChanged(models, true);
            }
        }
    }


    public void loadData(String... deltaTags) {
        LogUtils2.debug("getData :" + (deltaTags == null ? "no delta tag" : deltaTags.length));
        netDataReceived = false;

        // The uid is captured now, so the cache save below uses the same key as the load even if
        // login state changes before the response.
        final String userId = TextUtils.isEmpty(LoginFacade.getUid()) ? "" : LoginFacade.getUid();

        ResponseCallback<BtsBlordHomeData> callback = new ResponseCallback<BtsBlordHomeData>() {
            @Override
            public void onSuccess(BtsBlordHomeData data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(@Nullable BtsBlordHomeData data) {
                handleFailure(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                // Dropping cachedData means a later switchType without a request does not reuse
                // the data from before the error.
                cachedData = null;
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
            }


            // A failure is reported as code -1 with an empty message; unlike onError, cachedData
            // is kept.
            public void handleFailure(@Nullable BtsBlordHomeData data) {
                super.onFailure(data);
                if (listener != null) {
                    listener.onError(-1, "");
                }
            }

            public void handleSuccess(BtsBlordHomeData data) {
                LogUtils2.debug("get net data");
                super.onSuccess(data);
                if (data != null) {
                    cachedData = data;

                    if (listener != null) {
                        // Set before building so the pending disk-cache result, if it arrives
                        // later, is skipped.
                        netDataReceived = true;
                        onDataReceived(data);
                        models = buildItems(data);

                        // Order times are merged with the stored passenger red points (flag true)
                        // and route times with the route red points (flag false). This matches the
                        // flags onItemUpdated passes to persistRedPoints.
                        AppPrefs.getInstance(AppServiceProvider.getAppContext()).
                                updateRedPoints(
                                        buildOrderTimes(models),
                                        AppPrefs.getInstance(AppServiceProvider.getAppContext()).getPsgRedPoints(),
                                        true);
                        AppPrefs.getInstance(AppServiceProvider.getAppContext()).
                                updateRedPoints(
                                        buildRouteTimes(models),
                                        AppPrefs.getInstance(AppServiceProvider.getAppContext()).getRouteRedPoints(),
                                        false);
                        // An empty or null list is reported as error -1 "No data" instead of a
                        // change. The data is still kept, passed to onDataUpdated and cached.
                        if (!CollectionUtil.isEmpty(models)) {
                            listener.onDataChanged(models, false);
                        } else {
                            listener.onError(-1, "No data");
                        }
                        onDataUpdated(data);

                        JsonUtils.serialize(data, new JsonUtils.ToggleListener() {

                            @Override
                            public void onEmpty() {

                            }

                            @Override
                            public void onSerialized(@Nullable String json) {
                                // Saved under the uid captured at the start of loadData; when
                                // serialization reports empty, nothing is written.
                                saveCachedData(userId, json);
                            }
                        });
                    }
                }
            }
        };

        DiskCache.ObjectCallback callback2 = new DiskCache.ObjectCallback<BtsBlordHomeData>() {
            @Override
            public void onResult(@Nullable BtsBlordHomeData object) {
                // Once network data has been delivered, the cache result is ignored so it cannot
                // replace fresher items.
                if (!netDataReceived) {
                    // 磁盘缓存为空且网络数据未返回, 拿默认数据
                    if (object == null) {
                        object = getDefaultData();
                    }
                    LogUtils2.debug("get disk cache data : " + object.toString());
                    models = buildItems(object);
                    if (listener != null) {
                        listener.onDataChanged(models, true);
                    }
                    // About 3000 ms after cached data is shown, the entry is removed for the uid
                    // logged in at that moment. This is skipped when there is no current activity
                    // or it is finishing.
                    UiThreadHandler.postOnceDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BtsActivityCallback.getCurrentActivity() == null || BtsActivityCallback.getCurrentActivity().isFinishing()) {
                                return;
                            }
                            DiskCache.remove(CACHE_KEY, LoginFacade.getUid());
                        }
                    }, 3000);
                }
            }
        };

        // The request is started before the cache read, and either callback may finish first.
        requestData(callback, deltaTags);
        loadCachedData(userId, callback2);
    }

    /**
     * The map must hold "pos", an index into models, and "data", a JSONObject. Only a
     * BtsBlordHomeMcModel at that index gets the new JSON; any other item type is left alone and
     * no change is sent.
     */
    public void updateMcItem(Map<String, Object> data) {
        if (null != data) {
            int itemPos = ParseUtils.toInt(String.valueOf(data.get("pos")));
            JSONObject jsonObject = (JSONObject) data.get("data");
            BtsBaseItemModel model = models.get(itemPos);
            if (null != model && model instanceof BtsBlordHomeMcModel) {
                BtsBlordHomeMcModel m = (BtsBlordHomeMcModel) model;
                m.data = jsonObject;
                if (null != listener) {
                    listener.onDataChanged(models, false);
                }
            }
        }
    }

    /**
     * Marks a route (type 2, matched by routeID) or a passenger order (type 1, matched by orderId)
     * as seen by storing its updateTime. This happens only when updateTime is newer. For example,
     * a stored "100" and an item "150" store 150 and notify the listener. A missing stored value
     * counts as 0. An empty or "0" updateTime changes nothing.
     */
    public void onItemUpdated(int type, String itemKey) {
        // 2: 车主路线, 1: 乘客订单
        if (type == 2) {
            int index = 0;
            for (BtsBaseItemModel item :
                    models) {
                if (item instanceof BtsHomeDrvRouteWrapper) {
                    BtsHomeDrvRouteWrapper routeItem = (BtsHomeDrvRouteWrapper) item;
                    if (TextUtils.equals(routeItem.tripInfo.routeID, itemKey)) {
                        // Red points are read and written through the current activity as context,
                        // not the app context used in loadData.
                        Map<String, String> routeRedPoints = AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).getRouteRedPoints();
                        String oldTime = routeRedPoints.get(routeItem.tripInfo.routeID);
                        if (!TextUtils.isEmpty(routeItem.updateTime) && !"0".equals(routeItem.updateTime) &&
                                ParseUtils.parseLongOrDefault(routeItem.updateTime, 0) > ParseUtils.parseLongOrDefault(oldTime, 0)) {
                            routeRedPoints.put(routeItem.tripInfo.routeID, String.valueOf(routeItem.updateTime));
                            AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).
                                    persistRedPoints(routeRedPoints, false);
                            if (listener != null && models.size() > index) {
                                listener.onDataChanged(models, true);
                            }
                            // Only the first matching route is handled.
                            return;

                        }
                    }
                }
                index++;
            }

        } else if (type == 1) {
            int index = 0;
            for (BtsBaseItemModel item :
                    models) {
                if (item instanceof BtsHomePsgOrderModel) {
                    BtsHomePsgOrderModel orderItem = (BtsHomePsgOrderModel) item;
                    if (TextUtils.equals(orderItem.orderInfo.orderId, itemKey)) {
                        Map<String, String> orderRedPoints = AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).getPsgRedPoints();
                        String oldTime = orderRedPoints.get(itemKey);
                        if (!TextUtils.isEmpty(orderItem.updateTime) && !"0".equals(orderItem.updateTime) &&
                                ParseUtils.parseLongOrDefault(orderItem.updateTime, 0) > ParseUtils.parseLongOrDefault(oldTime, 0)) {
                            orderRedPoints.put(orderItem.orderInfo.orderId, String.valueOf(orderItem.updateTime));
                            AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).
                                    persistRedPoints(orderRedPoints, true);
                            if (listener != null && models.size() > index) {
                                listener.onDataChanged(models, true);
                            }
                            // Only the first matching order is handled.
                            return;
                        }
                    }
                }
                index++;
            }

        }
    }


    /**
     * Fetches the guessed POI for the subclass; not used by the loading flow in this class.
     */
    public abstract void requestGuessPoi(final ResponseCallback<BtsHomeGuessPoiModel> callback,
                                         boolean needCurrentCity, boolean isInit, Address defaultAddr);

    /**
     * Subclass sends the home request; the loader reacts only through the callback passed in.
     */
    abstract void requestData(ResponseCallback<BtsBlordHomeData> callback, String... deltaTags);

    /**
     * Turns a response into item models; a null result in switchType falls back to default data.
     */
    abstract List<BtsBaseItemModel> buildItems(BtsBlordHomeData data);

    /**
     * Its result is merged with the stored passenger red points after each delivered network
     * response.
     */
    abstract Map<String, String> buildOrderTimes(List<BtsBaseItemModel> items);

    abstract Map<String, String> buildRouteTimes(List<BtsBaseItemModel> items);

    /**
     * Called with each response delivered to a listener, before the items are built.
     */
    abstract void onDataReceived(BtsBlordHomeData data);

    /**
     * Called after the listener has been told about the new items or the empty result.
     */
    abstract void onDataUpdated(BtsBlordHomeData data);
}
