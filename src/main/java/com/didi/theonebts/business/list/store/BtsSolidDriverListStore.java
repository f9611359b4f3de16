/*
 * Keeps the state behind a driver's order-grabbing list and turns server responses into rows for a
 * view data store. That state is the working list model, the driver cart, the calendar date
 * entries and the route parameters handed in by the caller. Route list loads (loadCommonRouteList,
 * then loadMoreCommonRoute) and nearby loads (loadNearbyList, then loadMoreNearby) send requests
 * through RpcManager. First-page responses pass through updateListInfo, which merges delta cards
 * into the previous response and rebuilds every row; load-more responses instead append converted
 * cards to the existing rows. Each path that changes rows gives them to
 * SolidListDataStore.updateItems and reports success only once its listener fires.
 * setRoutePassBean should run first, because getRouteId, getModeS2S, buildListItems and
 * convertCardItems read routePassBean without a null check.
 */
package com.didi.theonebts.business.list.store;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrotra.foundation.components.list.DataStore;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.list.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.list.BtsListBaseStore;
import com.didi.theonebts.business.list.BtsListUtils;
import com.didi.theonebts.business.list.utils.ListHelper;
import com.didi.theonebts.business.list.item.AutoMatchItem;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.item.EmptyItem;
import com.didi.theonebts.business.list.item.FooterItem;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.OrderOperationItem;
import com.didi.theonebts.business.list.item.StationCardItem;
import com.didi.theonebts.business.list.model.BtsDateInfo;
import com.didi.theonebts.business.list.model.BtsDateRedPointResult;
import com.didi.theonebts.business.list.model.BtsDriverCartInfo;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsEmptyBean;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsRecommendStationResult;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.model.BtsStationEtaResult;
import com.didi.theonebts.business.list.model.BtsStationPoint;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;
import com.didi.theonebts.business.list.request.BtsAddStationRequest;
import com.didi.theonebts.business.list.request.BtsAutoMatchSetRequest;
import com.didi.theonebts.business.list.request.BtsCancelDriverTempRouteRequest;
import com.didi.theonebts.business.list.request.BtsDateRedPointRequest;
import com.didi.theonebts.business.list.request.BtsDriverCartRequest;
import com.didi.theonebts.business.list.request.BtsDriverCommonRouteRequest;
import com.didi.theonebts.business.list.request.BtsDriverPickPsgListRequest;
import com.didi.theonebts.business.list.request.BtsFaceDetectSubmitRequest;
import com.didi.theonebts.business.list.request.BtsGetRecommendStationRequest;
import com.didi.theonebts.business.list.request.BtsGetStationEtaRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机抢单页store
 */
public class BtsSolidDriverListStore extends BtsListBaseStore {

    /**
     * Calendar date entries used for red points. They are filled from the disk cache or the server
     * in syncCalendarDates, sent by requestDateRedPoint, and written back and then emptied by
     * saveDateList.
     */
    private List<BtsDateInfo.DateEntity> dateEntities = new ArrayList<>(); // 日历tab
    /**
     * Working model that holds the cards, the built rows and the route and date selection. It is
     * replaced by setListResult, and by setRoutePassBean when the route kind changes.
     */
    private BtsDriverListModel listResult;
    /**
     * Row source the view reads. It is refreshed from listResult's rows after every load, removal
     * or clear.
     */
    private SolidListDataStore dataStore;

    /**
     * Last cart response, after merging delta cards into the previous one. It is null until the
     * first cart load and again after reset.
     */
    private BtsDriverCartInfo driverCartInfo;

    /**
     * Route parameters supplied by the caller. Several getters and builders dereference it
     * directly, so they need it to be set.
     */
    private BtsRoutePassBean routePassBean;
    /**
     * Tag parameters of the last loadCommonRouteList call. loadMoreCommonRoute reuses them so that
     * later pages ask with the same tags, and they stay null until that first call.
     */
    private BtsHomeTagInfo requestParams;
    /**
     * 当前列表的场景(22 常跑线路, 23 临时线路, 24 市内, 25 跨城, 26 再次发单), 最近一次返回的车主注册信息,
     * 以及列表/购物车是否已加载.
     */
    private int sceneType;
    /**
     * Register info from the latest response that carried one. A response without it keeps the old
     * value, so footers built by the load-more paths can still show its footer text.
     */
    private BtsDriverRegisterModel registerInfo;
    private boolean hasLoadedList;
    private boolean hasLoadedCart;

    /**
     * Turns off the base store's refresh and starts with an empty model and an empty row store, so
     * getters and finders work before any load.
     */
    public BtsSolidDriverListStore() {
        super("BtsDriverrListStore");
        refreshEnabled = false;

        // init model
        this.listResult = new BtsDriverListModel();
        this.dataStore = new SolidListDataStore();
    }

    /**
     * 只为仍在前台的页面刷新: 页面为空或已在关闭时返回 false.
     */
    public boolean checkActivity(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public SolidListDataStore getDataStore() {
        return dataStore;
    }

    // load home list data
    public void loadList(Activity activity, boolean isLocalRequest, final FetchCallback callback) {
        // Picks the code passed to fetchPopupByDate by checking in order: common route gives 3; a
        // nearby tab (selectedIndex not -1) gives 5 for index 1 and 4 otherwise; once-again gives
        // 15 for a local request and 6 otherwise; everything else gives 14 or 7. Example: a
        // non-common route with selectedIndex -1, selected false and isLocalRequest true yields
        // 14.
        int retry;
        if (isCommonRoute()) {
            retry = 3;
        } else if (listResult.selectedIndex != -1) {
            retry = listResult.selectedIndex == 1 ? 5 : 4;
        } else if (listResult.selected) {
            retry = isLocalRequest ? 15 : 6;
        } else {
            retry = isLocalRequest ? 14 : 7;
        }
        // The model's numeric date id is sent as a string, and the fourth argument is always null
        // here.
        fetchPopupByDate(activity, isLocalRequest, retry, null, listResult.getRouteId(), listResult.getDateId() + "", isCommonRoute(), callback);
    }

    /**
     * Sends the calendar entries so the server can mark dates that have news, using request type 1
     * together with the date and route asked for. The caller is told only on success; a
     * serialization failure, empty JSON or a failed request ends without a callback.
     */
    public void requestDateRedPoint(final long dateId, final String routeId, final FetchCallback<BtsDateRedPointResult> callback) {
        // Works on a copy that drops null entries, so the JSON carries no null elements and later
        // changes to dateEntities do not affect the list being serialized.
        List<BtsDateInfo.DateEntity> list = new ArrayList<>();
        if (dateEntities != null) {
            for (BtsDateInfo.DateEntity entity : dateEntities) {
                if (entity != null) {
                    list.add(entity);
                }
            }
        }
        JsonUtils.toJson(list, new JsonUtils.ToggleListener() {
            @Override
            public void onResult(@Nullable String json) {
                if (!TextUtils.isEmpty(json)) {
                    BtsDateRedPointRequest request = new BtsDateRedPointRequest(json);
                    request.dateId = dateId;
                    request.routeId = routeId;
                    request.type = 1;
                    // Only onSuccess is overridden, so failures and errors stay with the base
                    // ResponseCallback and never reach the caller's callback.
                    RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDateRedPointResult>(new ResponseCallback<BtsDateRedPointResult>() {
                        @Override
                        public void onSuccess(@Nullable BtsDateRedPointResult result) {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    }) {
                    });
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Scans the built rows in order and returns the first row of type 8 whose card has the given
     * order id. It returns null for an empty id, an empty list or no match.
     */
    public CardDetailItem findOrderCard(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        List<ListItem> items = listResult.getListItems();
        if (!CollectionUtil.isEmpty(items)) {
            for (ListItem item : items) {
                // The cast relies on every type-8 row being a CardDetailItem.
                if (item.getType() == 8) {
                    CardDetailItem card = (CardDetailItem) item;
                    if (TextUtils.equals(card.cardItem.getOrderId(), orderId)) {
                        return card;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks through the model's cards first and then through the cart. Within each card the order
     * id is checked before the package id, and the first card that matches either one wins.
     */
    public BtsListCardItem findCardItem(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        List<BtsListCardItem> items = listResult.getCardList();
        if (!CollectionUtil.isEmpty(items)) {
            for (BtsListCardItem card : items) {
                if (card.orderInfo != null && orderId.equals(card.orderInfo.orderId)) {
                    return card;
                }
                if (orderId.equals(card.pkgId)) {
                    return card;
                }
            }
        }
        return findCartCardItem(orderId);
    }

    /**
     * Same matching rule as findCardItem, applied only to the cart. It returns null when no cart
     * has been loaded yet or the cart is empty.
     */
    public BtsListCardItem findCartCardItem(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        if (driverCartInfo == null || driverCartInfo.isEmpty()) {
            return null;
        }
        for (BtsListCardItem card : driverCartInfo.list) {
            if (card.orderInfo != null && orderId.equals(card.orderInfo.orderId)) {
                return card;
            }
            if (orderId.equals(card.pkgId)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Same scan as findOrderCard, but it compares the card's invite id.
     */
    public CardDetailItem findInviteCard(String inviteId) {
        if (TextUtils.isEmpty(inviteId)) {
            return null;
        }
        List<ListItem> items = listResult.getListItems();
        if (!CollectionUtil.isEmpty(items)) {
            for (ListItem item : items) {
                if (item.getType() == 8) {
                    CardDetailItem card = (CardDetailItem) item;
                    if (TextUtils.equals(card.cardItem.getInviteId(), inviteId)) {
                        return card;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Synchronized so that two concurrent calls cannot interleave their changes to listResult and
     * sceneType. It records the request context in the model, decides between a full and a delta
     * request, and on success rebuilds the rows before calling back.
     */
    public synchronized void loadCommonRouteList(final boolean tabClick,
                                                 final boolean needScrollTop,
                                                 final BtsHomeTagInfo params,
                                                 final int startTime,
                                                 final long dateId,
                                                 final FetchCallback<BtsDriverListModel> callback) {
        // Without route parameters it returns at once and the callback is never called.
        if (routePassBean == null) {
            return;
        }
        requestParams = params; // 记录请求参数
        listResult.pageIndex = startTime;
        listResult.setRouteId(getRouteId());
        listResult.setModelType(getModeS2S()); // 上下班参数
        // Scene precedence is once-again (26), then common route (22), then temporary route (23).
        // Example: selected true with isCommon true gives 26.
        if (listResult.selected) {
            sceneType = 26;
        } else if (listResult.isCommon) {
            sceneType = 22;
        } else {
            sceneType = 23;
        }
        BtsDriverCommonRouteRequest request = new BtsDriverCommonRouteRequest(params);
        // A tab click is sent as 1 and anything else as 0.
        request.isInnerList = BtsUtils.boolToInt(tabClick);
        request.filter = startTime;
        request.routeId = getRouteId();
        request.isCommon = isCommonRoute();
        request.modelType = listResult.getModelType();
        request.setIsoCode(getCountryIso());
        // 同一日期且未过期时只请求增量数据
        if (!needScrollTop && listResult.getDateId() == dateId && !shouldNoIncrementRequest(1)) {
            List<BtsListCardItem> cards = listResult.getCardList();
            // With at least one card the server gets isDelta 1 plus the ids of the cards already
            // held; with no cards it gets a full request.
            request.isDelta = cards.size() >= 1 ? 1 : 0;
            request.idList = cards.size() < 1 ? "" : buildRouteIds(cards, 1);
        } else {
            request.isDelta = 0;
            request.idList = "";
        }
        listResult.setDateId(dateId);
        request.dateId = "" + dateId;
        request.isOnceAgain = listResult.selected;
        request.preOrderId = listResult.getPreOrderId();
        if (request.isOnceAgain) {
            LogUtils2.warn(ReusableStringBuilder.obtain().append("from: ").append(routePassBean.from).append(" request.routeId: ")
                    .append(request.routeId).append(" getCommonRouteOrderListForDriver request.preOrderId: ")
                    .append(request.preOrderId).toString());
        }
        request.preInviteId = listResult.getPreInviteId();
        // First-page requests always start from last id "0"; paging goes through
        // loadMoreCommonRoute.
        request.lastId = "0";
        ResponseCallback<BtsDriverCommonRouteListInfo> responseCallback = new ResponseCallback<BtsDriverCommonRouteListInfo>() {
            @Override
            public void onSuccess(BtsDriverCommonRouteListInfo info) {
                super.onSuccess(info);
                if (callback != null && info != null) {
                    if (info.isAvailable()) {
                        if (info.calendarInfo != null) {
                            // The server's current date id replaces the one that was requested, so
                            // the next delta check compares against what the server answered.
                            listResult.setDateId(info.calendarInfo.curDateId);
                            // Calendar sync runs only in light mode, for a common route, and when
                            // the response has dates. The merge step relies on that non-empty
                            // list.
                            if (!ListHelper.isDarkMode() && isCommonRoute()
                                    && !CollectionUtil.isEmpty(info.calendarInfo.list)) {
                                syncCalendarDates(getRouteId(), info.calendarInfo);
                            }
                        }
                        listResult.setHeadInfo(info.topText);
                        listResult.tagList = info.tagList;
                        listResult.createSeconds = info.createSeconds;
                        LogUtils2.info("getCommonRouteOrderListForDriver result size:" + info.getSizeByType());
                        // Merging and row building happen before the rows go to the data store, so
                        // the callback sees the finished model.
                        updateListInfo(info, listResult);
                        dataStore.updateItems(listResult.getListItems(), new DataStore.OnDataCloneListener() {
                            @Override
                            public void onDataCloneDone() {
                                callback.onSuccess(listResult);
                            }
                        });
                    } else {
                        // A response that is not available is reported as -2, the same code used
                        // for network errors.
                        callback.onFail(-2);
                    }
                }
            }

            @Override
            public void onFail(BtsDriverCommonRouteListInfo info) {
                super.onFail(info);
                if (callback != null) {
                    // Failure is reported as -2 when there is no usable body and -1 when the
                    // server returned an available body that still failed.
                    if (info == null || !info.isAvailable()) {
                        callback.onFail(-2);
                    } else {
                        callback.onFail(-1);
                    }
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                super.onError(errno, errmsg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverCommonRouteListInfo>(responseCallback) {
        });
    }

    public void setListResult(BtsDriverListModel model, final FetchCallback<BtsDriverListModel> callback) {
        // The copy returned by duplicate() becomes the working model. The callback must be non-null,
        // because it is called without a check.
        listResult = model.duplicate();
        dataStore.updateItems(listResult.getListItems(), new DataStore.OnDataCloneListener() {
            @Override
            public void onDataCloneDone() {
                callback.onSuccess(listResult);
            }
        });
    }

    // 读取本地缓存的日期红点数据
    private void syncCalendarDates(String routeId, final BtsDriverCommonRouteListInfo.CalendarInfo calendarInfo) {
        // The disk cache is read only while the in-memory list is empty; otherwise only the
        // current date's update time is refreshed in memory. Reading the cache also clears the
        // driver list red flag in preferences first.
        if (CollectionUtil.isEmpty(dateEntities)) {
            AppPrefs.getInstance((Context) null).clearDriverListRed();
            DiskCache.StringCallback cacheCallback = new DiskCache.StringCallback() {
                @Override
                public void onResult(@Nullable String json) {
                    // A null cache result does nothing, so dateEntities stays empty until a later
                    // sync.
                    if (json != null) {
                        ArrayList<BtsDateInfo.DateEntity> list = new ArrayList<>();
                        for (BtsDateInfo info : calendarInfo.list) {
                            list.add(info.getDateEntity());
                        }
                        // An empty or "[]" cache counts as having no cache, and the server's dates
                        // are used directly.
                        if (!TextUtils.isEmpty(json) && !"[]".equals(json)) {
                            mergeCachedDates(calendarInfo, json, list);
                        } else {
                            dateEntities = list;
                            updateDateList(dateEntities, calendarInfo.curDateId, calendarInfo.curUpdateTime);
                        }
                    }
                }
            };
            // The cache key combines the route id with the user id, so each user and route keeps
            // its own red-point state.
            DiskCache.getStringAsync("bts_driver_list_red_" + routeId, LoginFacade.getUid(), cacheCallback);
        } else {
            updateDateList(dateEntities, calendarInfo.curDateId, calendarInfo.curUpdateTime);
        }
    }

    /**
     * Parses the cached entries and chooses between them and the fresh server list, then stamps
     * the current date's update time on the chosen list. A parse failure or an empty cached list
     * leaves dateEntities unchanged.
     */
    private void mergeCachedDates(final BtsDriverCommonRouteListInfo.CalendarInfo calendarInfo, String json,
                                  final ArrayList<BtsDateInfo.DateEntity> freshList) {
        JsonUtils.fromJson(json, new TypeToken<List<BtsDateInfo.DateEntity>>() {
        }.getType(), new JsonUtils.JsonCallback<List<BtsDateInfo.DateEntity>>() {
            @Override
            public void onResult(@Nullable List<BtsDateInfo.DateEntity> list) {
                LogUtils2.debug("CommonRouteUpdateRedPoint", "updateListIfNotEmpty");
                if (!CollectionUtil.isEmpty(list)) {
                    List<BtsDateInfo.DateEntity> result;
                    // 缓存的首个日期与服务端不一致时使用服务端数据
                    if (list.get(0).dateId != freshList.get(0).dateId) {
                        result = freshList;
                    } else {
                        result = list;
                    }
                    // The update is applied to the same list object that becomes dateEntities on
                    // the next line, so the order of these two steps does not matter.
                    updateDateList(result, calendarInfo.curDateId, calendarInfo.curUpdateTime);
                    dateEntities = result;
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Sets updateTime on every non-null entry whose date matches, so duplicate dates are all
     * updated. A date that is not in the list changes nothing.
     */
    private void updateDateList(List<BtsDateInfo.DateEntity> list, long dateId, long updateTime) {
        LogUtils2.debug("CommonRouteUpdateRedPoint", "updateDateList from localDateList");
        for (BtsDateInfo.DateEntity entity : list) {
            if (entity != null && entity.dateId == dateId) {
                entity.updateTime = updateTime;
            }
        }
    }

    /**
     * Same update as updateDateList, applied to the in-memory calendar list directly.
     */
    public void updateCalendarDate(long dateId, long updateTime) {
        LogUtils2.debug("CommonRouteUpdateRedPoint", "updateDateList from calenderList");
        for (BtsDateInfo.DateEntity entity : dateEntities) {
            if (entity != null && entity.dateId == dateId) {
                entity.updateTime = updateTime;
            }
        }
    }

    /**
     * Serializes the calendar list, writes it under the per-route, per-user cache key, then
     * empties the in-memory list so the next syncCalendarDates reads back from the cache.
     */
    public void saveDateList() {
        // The route id is captured before the async serialization. Without route parameters it is
        // null, the write is skipped, but the list is still cleared.
        final String routeId = routePassBean != null ? getRouteId() : null;
        JsonUtils.toJson(dateEntities, new JsonUtils.ToggleListener() {
            @Override
            public void onResult(@Nullable String json) {
                if (!TextUtils.isEmpty(json) && routeId != null) {
                    DiskCache.write("bts_driver_list_red_" + routeId, json, LoginFacade.getUid());
                }
                // The clear runs whenever serialization returns, even if nothing was written; a
                // serialization failure leaves the list as it is.
                dateEntities.clear();
            }

            @Override
            public void onFail() {
            }
        });
    }

    // 增量更新：用已有卡片合并服务端返回的增量卡片
    private void mergeDeltaList(BtsDriverCommonRouteListInfo info, BtsDriverListModel model) {
        BtsDriverCommonRouteListInfo oldInfo = model.getCommonRouteInfo();
        // Merging needs a previous response with at least one card; otherwise the new response is
        // stored unchanged.
        if (oldInfo != null && oldInfo.list != null && oldInfo.list.size() >= 1) {
            // For a delta route the old route object is kept and only its id, model type and
            // status are refreshed, so its other fields survive from the earlier full response.
            if (info.routeInfo != null && oldInfo.routeInfo != null && info.routeInfo.isDelta()) {
                oldInfo.routeInfo.routeId = info.routeInfo.routeId;
                oldInfo.routeInfo.modelType = info.routeInfo.modelType;
                oldInfo.routeInfo.routeStatus = info.routeInfo.routeStatus;
                info.routeInfo = oldInfo.routeInfo;
            }
            List<BtsListCardItem> merged = new ArrayList<>();
            if (!CollectionUtil.isEmpty(info.list)) {
                for (BtsListCardItem item : info.list) {
                    // A delta card stands for a card the client already holds. The matching old
                    // card is updated and reused, and a delta card with an empty id or no match is
                    // dropped. Full cards are taken as they are, and the merged order follows the
                    // new response. Example: old [A, C] and new [A(delta), B] give [old A updated,
                    // B], so C disappears.
                    if (item.isDelta()) {
                        String id = item.getId();
                        if (!TextUtils.isEmpty(id)) {
                            BtsListCardItem oldItem = findCardItem(model.getCardList(), id, 1);
                            if (oldItem != null) {
                                oldItem.isNew = 0;
                                // Package orders refresh only extraDesc. Other cards refresh
                                // extraParams, the trip text fields and the invite id and status,
                                // and they adopt the new trip or invite object when the old card
                                // had none.
                                if (item.isPackageOrder()) {
                                    oldItem.extraDesc = item.extraDesc;
                                } else {
                                    oldItem.extraParams = item.extraParams;
                                    if (item.tripInfo != null) {
                                        if (oldItem.tripInfo != null) {
                                            oldItem.tripInfo.bywayDegree = item.tripInfo.bywayDegree;
                                            oldItem.tripInfo.tripDesc = item.tripInfo.tripDesc;
                                            oldItem.tripInfo.extraDesc = item.tripInfo.extraDesc;
                                            oldItem.tripInfo.extraDescUrl = item.tripInfo.extraDescUrl;
                                        } else {
                                            oldItem.tripInfo = item.tripInfo;
                                        }
                                    }
                                    if (item.inviteInfo != null) {
                                        if (oldItem.inviteInfo != null) {
                                            oldItem.inviteInfo.inviteId = item.inviteInfo.inviteId;
                                            oldItem.inviteInfo.status = item.inviteInfo.status;
                                        } else {
                                            oldItem.inviteInfo = item.inviteInfo;
                                        }
                                    }
                                }
                                merged.add(oldItem);
                            }
                        }
                        continue;
                    }
                    merged.add(item);
                }
                // The list is refilled in place so that info.list stays the same object that the
                // model stores next.
                info.list.clear();
                info.list.addAll(merged);
            }
            model.setCommonRouteInfo(info);
        } else {
            model.setCommonRouteInfo(info);
        }
    }

    /**
     * Rebuilds every row from the model's stored response in this order: auto-match row, operation
     * row, card rows, footer. An empty card list gets a single empty-state row after any
     * auto-match row.
     */
    private void buildListItems(BtsDriverListModel model) {
        List<ListItem> items = new ArrayList<>();
        BtsDriverCommonRouteListInfo info = model.getCommonRouteInfo();
        // When only station results timed out, the second card filter is disabled if there are at
        // least two. In mode 2 the list is then just one timeout row, and the model's card list
        // and register info are left as they were.
        if (info.onlyStationTimeout()) {
            if (!CollectionUtil.isEmpty(info.cardFilter) && info.cardFilter.size() >= 2) {
                info.cardFilter.get(1).disable = true;
            }
            if (listResult.getModelType() == 2) {
                items.add(createTimeoutEmptyItem());
                model.setListItems(items);
                return;
            }
        }
        // Register info is kept store-wide as well as on the model, and a response without it
        // keeps the previous value.
        if (info.registerInfo != null) {
            registerInfo = info.registerInfo;
            model.driverRegister = info.registerInfo;
        }
        if (info.automatchInfo != null) {
            // The existing auto-match row is reused and refilled, so the same object stays in the
            // rows across rebuilds.
            AutoMatchItem autoMatchItem = model.getAutoMatchItem();
            if (autoMatchItem == null) {
                autoMatchItem = new AutoMatchItem();
            }
            autoMatchItem.setAutoMatchInfo(info.automatchInfo);
            autoMatchItem.setRouteId(model.getRouteId());
            autoMatchItem.setStations(info.stations);
            autoMatchItem.setRouteInfo(info.routeInfo);
            autoMatchItem.setCountryIso(routePassBean.countryISO);
            autoMatchItem.setHeadImages(info.headImages);
            if (ListHelper.isDarkMode()) {
                autoMatchItem.setButtonBackground(R.drawable.bts_auto_match_btn_bg_dark_selector);
            }
            items.add(autoMatchItem);
            model.setAutoMatchItem(autoMatchItem);
        }
        // An empty response gets a fresh empty card list and an empty-state row, with no footer.
        if (CollectionUtil.isEmpty(info.list)) {
            model.setCardList(new ArrayList<BtsListCardItem>());
            items.add(createEmptyItem());
        } else {
            model.setCardList(info.list);
            if (shouldShowOperation(info)) {
                items.add(createOperationItem(model));
            }
            items.addAll(convertCardItems(info.list, model));
            // A footer is added only on the last page (hasNext 0), and it carries the register
            // footer text when known.
            if (info.hasNext == 0) {
                FooterItem footerItem = new FooterItem();
                if (registerInfo != null) {
                    footerItem.footer = registerInfo.footer;
                }
                items.add(footerItem);
            }
        }
        model.setListItems(items);
    }

    @NonNull
    private EmptyItem createTimeoutEmptyItem() {
        int descRes = 0;
        EmptyItem emptyItem = new EmptyItem();
        int titleRes;
        if (!BtsUserInfoStore.getInstance().isDriverAuthed() && registerInfo != null) {
            if (listResult.selectedIndex == 1) {
                titleRes = R.string.bts_list_cross_city_no_data_t2;
                descRes = R.string.bts_list_cross_city_no_data_t2_r;
            } else if (listResult.selectedIndex == 0) {
                titleRes = R.string.bts_near_no_data_t2;
                descRes = R.string.bts_near_no_data_t2_r;
            } else {
                titleRes = R.string.bts_driver_publish_route_no_data_h1;
                descRes = R.string.bts_driver_publish_route_no_data_h2_r;
            }
            emptyItem.registerModel = registerInfo;
        } else if (listResult.selectedIndex == 1) {
            titleRes = R.string.bts_list_cross_city_no_data_t2;
        } else if (listResult.selectedIndex == 0) {
            titleRes = R.string.bts_near_no_data_t2;
        } else if (listResult.getModelType() == 2) {
            titleRes = R.string.bts_driver_publish_route_no_data_h1_s;
            descRes = R.string.bts_driver_publish_route_no_data_h2_s;
        } else {
            titleRes = R.string.bts_driver_publish_route_no_data_h1;
            descRes = R.string.bts_driver_publish_route_no_data_h2;
        }
        BtsEmptyBean bean = new BtsEmptyBean(R.drawable.bts_list_waiting_icon, ResourceStrings.getString(titleRes),
                ResourceStrings.getString(descRes));
        emptyItem.state = 2;
        emptyItem.emptyBean = bean;
        return emptyItem;
    }

    @NonNull
    private EmptyItem createEmptyItem() {
        int descRes = 0;
        EmptyItem emptyItem = new EmptyItem();
        BtsUserInfoStore.getInstance().isDriverAuthed();
        int titleRes;
        if (listResult.selectedIndex == 1) {
            titleRes = R.string.bts_list_cross_city_no_data_t2;
        } else if (listResult.selectedIndex == 0) {
            titleRes = R.string.bts_near_no_data_t2;
        } else if (listResult.getModelType() == 2) {
            titleRes = R.string.bts_driver_publish_route_no_data_h1_s;
            descRes = R.string.bts_driver_publish_route_no_data_h2_s;
        } else {
            titleRes = R.string.bts_driver_publish_route_no_data_h1;
            descRes = R.string.bts_driver_publish_route_no_data_h2;
        }
        BtsEmptyBean bean = new BtsEmptyBean(R.drawable.bts_list_waiting_icon, ResourceStrings.getString(titleRes),
                ResourceStrings.getString(descRes));
        emptyItem.state = 2;
        emptyItem.emptyBean = bean;
        return emptyItem;
    }

    /**
     * Turns cards into rows in the same order. Cards of type 4 become station rows carrying the
     * route id and station view status. All others become detail rows carrying the route, date,
     * once-again and mode context from the model plus the carpool id from routePassBean.
     */
    private List<ListItem> convertCardItems(List<BtsListCardItem> cards, BtsDriverListModel model) {
        List<ListItem> items = new ArrayList<>(cards.size());
        for (BtsListCardItem card : cards) {
            if (card.cardType == 4) {
                StationCardItem stationItem = new StationCardItem(card);
                stationItem.routeId = model.getRouteId();
                stationItem.stationViewStatus = model.getCommonRouteInfo().stationViewStatus;
                items.add(stationItem);
                continue;
            }
            CardDetailItem detailItem = new CardDetailItem(card);
            detailItem.routeId = model.getRouteId();
            detailItem.isCommon = model.isCommon;
            // selectedIndex -1 marks a route list, where cross-city comes from the model. A nearby
            // tab is cross-city only when its index is 1.
            if (model.selectedIndex == -1) {
                detailItem.isRouteList = true;
                detailItem.isCrossCity = model.isCrossCity();
            } else {
                detailItem.isRouteList = false;
                detailItem.isCrossCity = model.selectedIndex == 1;
            }
            detailItem.carpoolId = routePassBean.carpoolId;
            detailItem.dateId = "" + model.getDateId();
            detailItem.isOnceAgain = model.selected;
            detailItem.preInviteId = model.getPreInviteId();
            detailItem.preOrderId = model.getPreOrderId();
            detailItem.modelType = model.getModelType();
            items.add(detailItem);
        }
        return items;
    }

    /**
     * Synchronized because it changes shared model state from response callbacks. The order
     * matters: merge first so rows are built from the merged cards, and refresh the mode before
     * building because the empty-state rows depend on it.
     */
    private synchronized void updateListInfo(BtsDriverCommonRouteListInfo info, BtsDriverListModel model) {
        mergeDeltaList(info, model);
        if (info.routeInfo != null) {
            // Both callers pass listResult as model, so these writes reach the same model that is
            // rebuilt below.
            listResult.setModelType(info.routeInfo.modelType);
            listResult.setCrossCity(BtsUtils.intToBoolean(info.routeInfo.isCrossCity));
        }
        buildListItems(model);
        // Keeps the operation info of the latest response in the inherited field.
        orderOperationInfo = info.operationInfo;
        BtsDriverCommonRouteListInfo listInfo = model.getCommonRouteInfo();
        if (listInfo != null) {
            listInfo.setIndex();
        }
    }

    /**
     * The operation row needs cards, operation info, a non-empty URL and a version different from
     * the one stored for the current sceneType. sceneType must therefore be set before rows are
     * built.
     */
    private boolean shouldShowOperation(BtsDriverCommonRouteListInfo info) {
        BtsOrderOperationInfo operationInfo = info.operationInfo;
        return !CollectionUtil.isEmpty(info.list) && operationInfo != null
                && isOperationAvailable(operationInfo.version, operationInfo.h5URL, AppPrefs.getInstance((Context) null).getOperationVersion(sceneType));
    }

    private OrderOperationItem createOperationItem(BtsDriverListModel model) {
        BtsOrderOperationInfo operationInfo = model.getCommonRouteInfo().operationInfo;
        OrderOperationItem operationItem = new OrderOperationItem();
        operationItem.operationInfo = operationInfo;
        operationItem.sceneType = sceneType;
        operationItem.enabled = true;
        return operationItem;
    }

    /**
     * Shows the row when no version was stored or the stored one differs, and only when a URL
     * exists. Example: stored "3" and version "3" hide it; stored empty, version "3" and a URL
     * show it.
     */
    private boolean isOperationAvailable(String version, String url, String lastVersion) {
        return (TextUtils.isEmpty(lastVersion) || !lastVersion.equals(version)) && !TextUtils.isEmpty(url);
    }

    /**
     * Asks for the next nearby page using the last card's id and setup time, the current card
     * count as start, and the filter saved by loadNearbyList. The new cards and rows are appended
     * without rebuilding.
     */
    public void loadMoreNearby(BtsHomeTagInfo params, final FetchCallback callback) {
        List<BtsListCardItem> cards = listResult.getCardList();
        String offsetOrderId = BtsListUtils.getLastCardId(cards);
        String lastQueryTime = BtsListUtils.getLastSetupTime(cards);
        BtsDriverPickPsgListRequest request = new BtsDriverPickPsgListRequest(params);
        request.crossType = listResult.selectedIndex;
        request.filter = listResult.pageIndex;
        request.mOffsetOrderId = offsetOrderId;
        request.mLastQueryTime = lastQueryTime;
        request.start = cards.size();
        ResponseCallback<BtsDriverCommonRouteListInfo> responseCallback = new ResponseCallback<BtsDriverCommonRouteListInfo>() {
            @Override
            public void onFinish(BtsDriverCommonRouteListInfo info) {
                super.onFinish(info);
                if (info != null) {
                    if (info.isAvailable()) {
                        List<ListItem> newItems = new ArrayList<>();
                        if (!info.isEmpty()) {
                            newItems = convertCardItems(info.list, listResult);
                            // Nearby pages are appended without checking for duplicates, unlike
                            // loadMoreCommonRoute.
                            listResult.getCardList().addAll(info.list);
                        }
                        listResult.hasNext = info.hasNext;
                        if (info.hasNext == 0) {
                            FooterItem footerItem = new FooterItem();
                            if (registerInfo != null) {
                                footerItem.footer = registerInfo.footer;
                            }
                            newItems.add(footerItem);
                        }
                        listResult.getListItems().addAll(newItems);
                        dataStore.updateItems(listResult.getListItems(), new DataStore.OnDataCloneListener() {
                            @Override
                            public void onDataCloneDone() {
                                // The callback is used without a null check on this path.
                                callback.onSuccess(listResult);
                            }
                        });
                    } else if (callback != null) {
                        callback.onFail(info.errNo);
                    }
                } else if (callback != null) {
                    callback.onFail(-1);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverCommonRouteListInfo>(responseCallback) {
        });
    }

    /**
     * Asks for the next page of the route list and appends only the cards not already held.
     * sceneType is recomputed with the same precedence as in loadCommonRouteList.
     */
    public void loadMoreCommonRoute(int modelType, final FetchCallback<BtsListModel> callback) {
        if (routePassBean == null) {
            return;
        }
        if (listResult.selected) {
            sceneType = 26;
        } else if (listResult.isCommon) {
            sceneType = 22;
        } else {
            sceneType = 23;
        }
        List<BtsListCardItem> cards = listResult.getCardList();
        String lastOrderId = BtsListUtils.getLastCardId(cards);
        // start is the number of cards already held, or 0 when there is no list.
        int start = cards == null ? 0 : cards.size();
        // Reuses the tags of the last first-page request, which are null if loadCommonRouteList
        // has not run.
        BtsDriverCommonRouteRequest request = new BtsDriverCommonRouteRequest(requestParams);
        request.dateId = "" + listResult.getDateId();
        request.filter = listResult.pageIndex;
        request.routeId = listResult.getRouteId();
        request.isCommon = listResult.isCommon;
        request.modelType = modelType;
        request.isGetMore = true;
        request.timestamp = "";
        request.lastId = lastOrderId;
        request.start = start;
        request.isOnceAgain = listResult.selected;
        // Here the previous ids come from routePassBean, while the first-page request takes them
        // from the model.
        request.preInviteId = routePassBean.preInviteId;
        request.preOrderId = routePassBean.preOrderId;
        if (request.isOnceAgain) {
            LogUtils2.warn(ReusableStringBuilder.obtain().append("from: ").append(routePassBean.from).append(" request.routeId: ")
                    .append(request.routeId).append(" loadMore request.preOrderId: ").append(request.preOrderId).toString());
        }
        request.isInnerList = 1;
        request.setIsoCode(routePassBean.countryISO);
        ResponseCallback<BtsDriverCommonRouteListInfo> responseCallback = new ResponseCallback<BtsDriverCommonRouteListInfo>() {
            @Override
            public void onSuccess(BtsDriverCommonRouteListInfo info) {
                super.onSuccess(info);
                if (callback != null) {
                    if (info != null && info.isAvailable()) {
                        List<ListItem> newItems = new ArrayList<>();
                        if (!info.isEmpty()) {
                            // 过滤已在列表中的卡片
                            List<BtsListCardItem> newCards = new ArrayList<>();
                            for (BtsListCardItem item : info.list) {
                                if (item.pkgId != null) {
                                    String pkgId = item.pkgId;
                                    if (findListCardItem(pkgId) == null) {
                                        newCards.add(item);
                                    }
                                    continue;
                                }
                                if (item.orderInfo != null) {
                                    String orderId = item.orderInfo.orderId;
                                    if (findListCardItem(orderId) == null) {
                                        newCards.add(item);
                                    }
                                    continue;
                                }
                                newCards.add(item);
                            }
                            newItems = convertCardItems(newCards, listResult);
                            listResult.getCardList().addAll(newCards);
                        }
                        listResult.hasNext = info.hasNext;
                        if (info.hasNext == 0) {
                            FooterItem footerItem = new FooterItem();
                            if (registerInfo != null) {
                                footerItem.footer = registerInfo.footer;
                            }
                            newItems.add(footerItem);
                        }
                        listResult.getListItems().addAll(newItems);
                        dataStore.updateItems(listResult.getListItems(), new DataStore.OnDataCloneListener() {
                            @Override
                            public void onDataCloneDone() {
                                callback.onSuccess(listResult);
                            }
                        });
                    } else {
                        callback.onFail(-2);
                    }
                }
            }

            @Override
            public void onFail(BtsDriverCommonRouteListInfo info) {
                super.onFail(info);
                if (callback != null) {
                    if (info == null || !info.isAvailable()) {
                        callback.onFail(-2);
                    } else {
                        callback.onFail(-1);
                    }
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                super.onError(errno, errmsg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverCommonRouteListInfo>(responseCallback) {
        });
    }

    /**
     * Same delta merge as mergeDeltaList, applied against the current cart, except that only the
     * invite status is copied. With no previous cart cards the new response is taken as it is, and
     * in every case it becomes driverCartInfo.
     */
    private void mergeCartInfo(BtsDriverCartInfo info) {
        if (driverCartInfo != null && driverCartInfo.list != null && driverCartInfo.list.size() > 0) {
            if (info.routeInfo != null && driverCartInfo.routeInfo != null && info.routeInfo.isDelta()) {
                driverCartInfo.routeInfo.routeId = info.routeInfo.routeId;
                driverCartInfo.routeInfo.modelType = info.routeInfo.modelType;
                driverCartInfo.routeInfo.routeStatus = info.routeInfo.routeStatus;
                info.routeInfo = driverCartInfo.routeInfo;
            }
            List<BtsListCardItem> merged = new ArrayList<>();
            if (info.list != null) {
                for (BtsListCardItem item : info.list) {
                    if (item.isDelta()) {
                        String id = item.getId();
                        if (!TextUtils.isEmpty(id)) {
                            BtsListCardItem oldItem = findCardItem(driverCartInfo.list, id, 1);
                            if (oldItem != null) {
                                oldItem.isNew = 0;
                                if (item.isPackageOrder()) {
                                    oldItem.extraDesc = item.extraDesc;
                                } else {
                                    oldItem.extraParams = item.extraParams;
                                    if (item.tripInfo != null) {
                                        if (oldItem.tripInfo != null) {
                                            oldItem.tripInfo.bywayDegree = item.tripInfo.bywayDegree;
                                            oldItem.tripInfo.tripDesc = item.tripInfo.tripDesc;
                                            oldItem.tripInfo.extraDesc = item.tripInfo.extraDesc;
                                            oldItem.tripInfo.extraDescUrl = item.tripInfo.extraDescUrl;
                                        } else {
                                            oldItem.tripInfo = item.tripInfo;
                                        }
                                    }
                                    if (item.inviteInfo != null) {
                                        if (oldItem.inviteInfo != null) {
                                            oldItem.inviteInfo.status = item.inviteInfo.status;
                                        } else {
                                            oldItem.inviteInfo = item.inviteInfo;
                                        }
                                    }
                                }
                                merged.add(oldItem);
                            }
                        }
                        continue;
                    }
                    merged.add(item);
                }
                info.list.clear();
                info.list.addAll(merged);
            }
        }
        driverCartInfo = info;
    }

    /**
     * Loads the first page of the nearby list. It returns without a callback if no model exists,
     * and otherwise rebuilds the rows through updateListInfo.
     */
    public void loadNearbyList(boolean forceRefresh, int filter, BtsHomeTagInfo params, final FetchCallback callback) {
        LogUtils2.info("mRoutePassBean*********" + routePassBean);
        if (listResult == null) {
            LogUtils2.error("mListResult is null*********");
            return;
        }
        List<BtsListCardItem> cards = listResult.getCardList();
        // The filter is saved on the model so that loadMoreNearby asks with the same one.
        listResult.pageIndex = filter;
        BtsDriverPickPsgListRequest request = new BtsDriverPickPsgListRequest(params);
        request.crossType = getNearByCross();
        request.filter = filter;
        request.mOffsetOrderId = "0";
        request.mLastQueryTime = "";
        request.start = 0;
        // Cross-city nearby (cross value 1) is scene 25, and everything else is 24.
        sceneType = getNearByCross() == 1 ? 25 : 24;
        // A delta request is made unless the caller forces a refresh or the base store disallows
        // increments, and only when cards are already held.
        if (!shouldNoIncrementRequest(1) && !forceRefresh) {
            request.isDelta = cards.size() < 1 ? 0 : 1;
            request.idList = cards.size() < 1 ? "" : buildRouteIds(cards, 1);
        } else {
            request.isDelta = 0;
            request.idList = "";
        }
        ResponseCallback<BtsDriverCommonRouteListInfo> responseCallback = new ResponseCallback<BtsDriverCommonRouteListInfo>() {
            @Override
            public void onFinish(BtsDriverCommonRouteListInfo info) {
                super.onFinish(info);
                if (info != null) {
                    if (info.isAvailable()) {
                        // Register info is copied onto the model even when null; buildListItems
                        // then sets it again only when it is present.
                        listResult.driverRegister = info.registerInfo;
                        listResult.setHeadInfo(info.topText);
                        listResult.tagList = info.tagList;
                        listResult.createSeconds = info.createSeconds;
                        listResult.hasNext = info.hasNext;
                        // The model is updated whenever the response is available, but the data
                        // store is refreshed only when a callback was given.
                        updateListInfo(info, listResult);
                        LogUtils2.info("getNearbyOrderListForDriver result size:" + info.getSizeByType());
                        if (callback != null) {
                            dataStore.updateItems(listResult.getListItems(), new DataStore.OnDataCloneListener() {
                                @Override
                                public void onDataCloneDone() {
                                    callback.onSuccess(listResult);
                                }
                            });
                        }
                    } else if (callback != null) {
                        callback.onFail(info.errNo);
                    }
                } else if (callback != null) {
                    callback.onFail(-1);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverCommonRouteListInfo>(responseCallback) {
        });
    }

    /**
     * Loads the cart for a route and date. It asks for a delta while cart cards exist and the base
     * store allows it, and merges the answer into the current cart before reporting.
     */
    public void loadDriverCart(String routeId, String dateId, String isoCode, final FetchCallback<BtsDriverCartInfo> callback) {
        BtsDriverCartRequest request = new BtsDriverCartRequest(routeId, dateId);
        request.setIsoCode(isoCode);
        if (driverCartInfo != null && driverCartInfo.list != null && driverCartInfo.list.size() >= 1) {
            // When cards exist but increments are disallowed, isDelta and idList are left at the
            // request's own defaults.
            if (!shouldNoIncrementRequest(1)) {
                request.isDelta = 1;
                request.idList = buildRouteIds(driverCartInfo.list, 1);
            }
        } else {
            request.isDelta = 0;
            request.idList = "";
        }
        ResponseCallback<BtsDriverCartInfo> responseCallback = new ResponseCallback<BtsDriverCartInfo>() {
            @Override
            public void onSuccess(@Nullable BtsDriverCartInfo info) {
                // The merge runs first so that both the base callback and the caller receive the
                // merged cart, not the raw response.
                mergeCartInfo(info);
                super.onSuccess(driverCartInfo);
                if (callback != null) {
                    callback.onSuccess(driverCartInfo);
                }
            }

            @Override
            public void onFail(@Nullable BtsDriverCartInfo info) {
                // A failure that still carries a body is merged into the cart as well, but the
                // caller gets -1; network errors give -2.
                if (info != null) {
                    mergeCartInfo(info);
                }
                super.onFail(driverCartInfo);
                if (callback != null) {
                    callback.onFail(-1);
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                super.onError(errno, errmsg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverCartInfo>(responseCallback) {
        });
    }

    /**
     * Passes the recommended-station result through. A failure without a usable body and network
     * errors give -2, and an available failure gives -1.
     */
    public void loadRecommendStation(String routeId, final FetchCallback<BtsRecommendStationResult> callback) {
        BtsGetRecommendStationRequest request = new BtsGetRecommendStationRequest(routeId);
        ResponseCallback<BtsRecommendStationResult> responseCallback = new ResponseCallback<BtsRecommendStationResult>() {
            @Override
            public void onSuccess(@Nullable BtsRecommendStationResult result) {
                super.onSuccess(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(@Nullable BtsRecommendStationResult result) {
                super.onFail(result);
                if (callback != null) {
                    if (result == null || !result.isAvailable()) {
                        callback.onFail(-2);
                    } else {
                        callback.onFail(-1);
                    }
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                super.onError(errno, errmsg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsRecommendStationResult>(responseCallback) {
        });
    }

    /**
     * Submits face-detect data. Every failure or error is reported as -1.
     */
    public void submitFaceDetect(String data, final FetchCallback<BtsBaseObject> callback) {
        BtsFaceDetectSubmitRequest request = new BtsFaceDetectSubmitRequest(data);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(new ResponseCallback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject object) {
                super.onSuccess(object);
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(@Nullable BtsBaseObject object) {
                super.onFail(object);
                if (callback != null) {
                    callback.onFail(-1);
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                super.onError(errno, errmsg);
                if (callback != null) {
                    callback.onFail(-1);
                }
            }
        }) {
        });
    }

    // 将网络错误和空结果统一转成失败回调
    private <T extends BtsBaseObject> ResponseCallback<T> wrapCallback(final ResponseCallback<T> callback, final ObjectCreator<T> creator) {
        // Turns every outcome into onSuccess or onFail with an object. A null failure body becomes
        // -800 with the server-error text, and a network error becomes an object holding its
        // number and message. The creator supplies the concrete type because T cannot be
        // constructed generically.
        return new ResponseCallback<T>() {
            private T buildError(int errno, String errmsg) {
                T object = creator.create();
                object.errNo = errno;
                object.errMsg = errmsg;
                return object;
            }

            @Override
            public void onSuccess(T object) {
                callback.onSuccess(object);
            }

            @Override
            public void onFail(@Nullable T object) {
                if (object == null) {
                    callback.onFail(buildError(-800, ResourceStrings.getString(R.string.bts_common_server_error_tips)));
                } else {
                    callback.onFail(object);
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                callback.onFail(buildError(errno, errmsg));
            }
        };
    }

    /**
     * Serializes the points and then the extra points, one inside the other, so both JSON strings
     * exist before the request is built. If either serialization fails, no request is sent and the
     * callback is never called.
     */
    public void addStations(final String routeId, BtsStationPoint[] points, final BtsStationPoint[] extraPoints,
                            @NonNull final ResponseCallback<BtsBaseObject> callback) {
        JsonUtils.toJson(points, BtsStationPoint[].class, new JsonUtils.ToggleListener() {
            @Override
            public void onResult(@Nullable final String pointsJson) {
                JsonUtils.toJson(extraPoints, BtsStationPoint[].class, new JsonUtils.ToggleListener() {
                    @Override
                    public void onResult(@Nullable String extraPointsJson) {
                        BtsAddStationRequest request = BtsAddStationRequest.create(routeId, pointsJson, extraPointsJson);
                        ResponseCallback<BtsBaseObject> wrapped = wrapCallback(callback, new ObjectCreator<BtsBaseObject>() {
                            @Override
                            public BtsBaseObject create() {
                                return new BtsBaseObject();
                            }
                        });
                        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(wrapped) {
                        });
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Serializes the station point and asks for its ETA, marking whether it is the start point.
     * Serialization failure ends silently, and request failures arrive through the wrapped
     * callback as objects.
     */
    public void loadStationEta(final boolean isStart, final String routeId, BtsStationPoint point,
                               @NonNull final ResponseCallback<BtsStationEtaResult> callback) {
        JsonUtils.toJson(point, BtsStationPoint.class, new JsonUtils.ToggleListener() {
            @Override
            public void onResult(@Nullable String pointJson) {
                BtsGetStationEtaRequest request = BtsGetStationEtaRequest.create(isStart, routeId, pointJson);
                ResponseCallback<BtsStationEtaResult> wrapped = wrapCallback(callback, new ObjectCreator<BtsStationEtaResult>() {
                    @Override
                    public BtsStationEtaResult create() {
                        return new BtsStationEtaResult();
                    }
                });
                RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsStationEtaResult>(wrapped) {
                });
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Copies the route kind, once-again state, previous ids, nearby cross value and selected date
     * from the route parameters into the model.
     */
    private void applyRouteParams(BtsDriverListModel model) {
        model.isCommon = routePassBean.isCommon;
        model.selected = routePassBean.isOnceAgain;
        model.setPreOrderId(routePassBean.preOrderId);
        model.setPreInviteId(routePassBean.preInviteId);
        model.selectedIndex = routePassBean.nearByCross;
        model.setDateId(routePassBean.mSelectedDateId);
    }

    /**
     * Empty text shows no toast.
     */
    private void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastHelper.showShortInfo(AppContext.getContext(), text);
        }
    }

    /**
     * Clears the once-again state on the route parameters only; the model keeps its own copy until
     * applyRouteParams runs again.
     */
    public void resetOnceAgain() {
        routePassBean.isOnceAgain = false;
        routePassBean.preOrderId = "";
        routePassBean.preInviteId = "";
        routePassBean.carpoolId = "";
    }

    /**
     * Matches only cards that carry orderInfo, on either the order id or the package id. It
     * returns null for an empty id.
     */
    public BtsListCardItem findListCardItem(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (BtsListCardItem item : listResult.getCardList()) {
                if (item != null && item.orderInfo != null
                        && (id.equals(item.orderInfo.orderId) || id.equals(item.pkgId))) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Emptiness is judged by cards, not rows, so a list showing only the auto-match or empty-state
     * row still counts as empty.
     */
    @Override
    public boolean isListEmpty() {
        return CollectionUtil.isEmpty(listResult.getCardList());
    }

    public BtsDriverCartInfo getDriverCartInfo() {
        return driverCartInfo;
    }

    public void cancelTempRoute(String routeId, ResponseCallback<BtsBaseObject> callback) {
        BtsCancelDriverTempRouteRequest request = new BtsCancelDriverTempRouteRequest(routeId);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {
        });
    }

    public void setAutoMatchWithCredit(int type, int creditScore, long dateId, String routeId, ResponseCallback<BtsBaseAlertInfoObject> callback) {
        BtsAutoMatchSetRequest request = new BtsAutoMatchSetRequest(3);
        request.type = type;
        request.dateId = dateId;
        request.routeId = routeId;
        request.creditScore = creditScore;
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(callback) {
        });
    }

    public void setAutoMatch(int type, long dateId, String routeId, ResponseCallback<BtsBaseAlertInfoObject> callback) {
        BtsAutoMatchSetRequest request = new BtsAutoMatchSetRequest(2);
        request.type = type;
        request.dateId = dateId;
        request.routeId = routeId;
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(callback) {
        });
    }

    public BtsDriverCommonRouteListInfo getListInfo() {
        return listResult.getCommonRouteInfo();
    }

    @Override
    public void reset() {
        // Clears the model's lists and drops the cart, but keeps the route parameters, the
        // calendar entries and the register info.
        super.reset();
        listResult.clearLists();
        driverCartInfo = null;
        hasLoadedList = false;
        hasLoadedCart = false;
    }

    /**
     * Without route parameters these return "CN", false and -1.
     */
    public String getCountryIso() {
        return routePassBean != null ? routePassBean.countryISO : "CN";
    }

    public boolean isCommonRoute() {
        return routePassBean != null ? routePassBean.isCommon : false;
    }

    public int getNearByCross() {
        return routePassBean != null ? routePassBean.nearByCross : -1;
    }

    public BtsRoutePassBean getRoutePassBean() {
        return routePassBean;
    }

    /**
     * A fresh model is created when a common route arrives for a model that is not common, or when
     * the nearby cross value differs from the model's tab, since && binds before ||. Example:
     * model isCommon false with index -1 and bean isCommon true with cross -1 gives a new model.
     * Route parameters are applied in either case.
     */
    public void setRoutePassBean(BtsRoutePassBean bean) {
        routePassBean = bean;
        if (isCommonRoute() && !listResult.isCommon || getNearByCross() != listResult.selectedIndex) {
            listResult = new BtsDriverListModel();
        }
        applyRouteParams(listResult);
    }

    public void setModeS2S(int modeS2S) {
        // This setter and the accessors below need route parameters to be set.
        routePassBean.modeS2S = modeS2S;
    }

    public int getModeS2S() {
        return routePassBean.modeS2S;
    }

    public void setRouteId(String routeId) {
        routePassBean.routeId = routeId;
    }

    public String getRouteId() {
        return routePassBean.routeId;
    }

    public void clearListItems() {
        // Clears the rows in place and sets them directly, with no clone step and no listener.
        listResult.getListItems().clear();
        dataStore.setItems(listResult.getListItems());
    }

    /**
     * Returns the position of the first auto-match row, or -1 when there is none.
     */
    public int findAutoMatchIndex() {
        if (listResult != null) {
            List<ListItem> items = listResult.getListItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof AutoMatchItem) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * position must be a valid row index. The row is removed from the model's list, which is then
     * set on the store directly.
     */
    public void removeItem(int position) {
        if (dataStore != null && listResult != null) {
            List<ListItem> items = listResult.getListItems();
            items.remove(position);
            dataStore.setData(items);
        }
    }

    /**
     * Row store for the list view, starting with an empty list so the view has data before the
     * first load.
     */
    public static class SolidListDataStore extends DataStore<List<? extends ListItem>> {
        public SolidListDataStore() {
            data = new ArrayList<>();
        }

        public void setItems(List<ListItem> list) {
            super.setData(list);
        }

        /**
         * A dynamic config flag, false by default, chooses a deep-clone set that calls the
         * listener when the clone is done. Otherwise the list is set directly and the listener
         * runs at once, so callers always get their callback either way.
         */
        public void updateItems(List<ListItem> list, DataStore.OnDataCloneListener listener) {
            if (BtsDynamicConfig.getInstance()
                    .getValue("beatles_ab_android_list_solid_recycle", "is_deep_clone", false)) {
                super.setDataWithDeepClone(list, listener);
            } else {
                super.setData(list);
                listener.onDataCloneDone();
            }
        }
    }

    /**
     * Lets wrapCallback create an instance of the concrete result type when it has to build an
     * error object.
     */
    private interface ObjectCreator<T> {
        T create();
    }
}
