/*
 * Keeps the driver-side list state for one route and fills it from server requests. The held data
 * is a BtsDriverListModel for route and nearby orders, a BtsDriverCartInfo cart, a calendar date
 * list used for red points, and the route parameters in routePassBean. Most fetches send a request
 * through RpcManager and can ask for a delta update by sending the ids already held. The response
 * is merged into the held model by id and rebuilt into ListItem cards. The FetchCallback then
 * receives commonRouteModel.duplicate(). setRoutePassBean has to run before most calls, because
 * getRouteId, getModeS2S, the card builders and the nearby fetch read routePassBean without a null
 * check. Red-point dates move through refreshDateRedPoint, which reads a per-route DiskCache
 * entry, then updateDateTime, then clearDateRedPoint, which writes the list back and empties it.
 */
package com.didi.theonebts.business.list.store;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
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
import com.didi.theonebts.business.list.item.CardBriefItem;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.item.EmptyItem;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.ListState;
import com.didi.theonebts.business.list.item.OrderOperationItem;
import com.didi.theonebts.business.list.item.RichTitleItem;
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
import com.didi.theonebts.business.main.api.BtsHomeTagModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields used here but not declared here, such as pageType, refreshEnabled, driverRegisterModel,
 * orderOperationInfo and the popup flags, come from BtsListBaseStore. Its helpers findCardItem,
 * buildRouteIds, shouldNoIncrementRequest, loadCache and fetchPopupByDate do too.
 */
public class BtsDriverListStore extends BtsListBaseStore {
    // 常用路线相关数据
    private BtsDriverListModel commonRouteModel;

    // 行程卡片相关数据
    private BtsDriverCartInfo cartInfo;


    // 日历相关日期集合
    private List<BtsDateInfo.DateEntity> dateList = new ArrayList<BtsDateInfo.DateEntity>();

    // 路线页入参
    private BtsRoutePassBean routePassBean;

    /**
     * Saved by fetchCommonRouteList and reused by loadMoreCommonRoute, so a load-more sends the
     * tag model of the last full fetch, or null if none ran yet.
     */
    private BtsHomeTagModel homeTagModel;

    /**
     * Only setRouteState and getRouteState touch this value; nothing else in this class reads it.
     */
    private String routeState;

    /**
     * commonRouteModel is created at once, so lookups such as findCardById or isAutoLoad work on
     * an empty model before any fetch or setRoutePassBean.
     */
    public BtsDriverListStore() {
        super("BtsDriverrListStore");
        refreshEnabled = false;
        commonRouteModel = new BtsDriverListModel();
    }

    /**
     * Picks a numeric type and hands the popup load to the inherited fetchPopupByDate. The order
     * of checks matters. A common route gives 3 whatever else is set. A crossType of 1 gives 5 and
     * any other value except -1 gives 4. Otherwise isOnceAgain gives 15 on the first page or 6
     * later, and the default gives 14 or 7. Example: not common, crossType -1, isOnceAgain false,
     * isFirstTimePaged true, so type is 14.
     */
    public void loadCommonRouteList(Activity context, boolean isFirstTimePaged,
                                    FetchCallback callback) {
        int type;
        if (isCommonRoute()) {
            type = 3;
        } else if (commonRouteModel.crossType != -1) {
            if (commonRouteModel.crossType == 1) {
                type = 5;
            } else {
                type = 4;
            }
        } else if (commonRouteModel.isOnceAgain) {
            type = isFirstTimePaged ? 15 : 6;
        } else {
            type = isFirstTimePaged ? 14 : 7;
        }

        // The date id is a long and is sent as a string by concatenating it with an empty string.
        fetchPopupByDate(context, isFirstTimePaged, type, null, commonRouteModel.getRouteId(), commonRouteModel.getDateId()
                + "", isCommonRoute(), callback);
    }

    /**
     * Sends the current calendar dates to the server to ask for red-point data for one date and
     * route. The list is serialized to JSON asynchronously. The request goes out only when that
     * JSON is non-empty. The wrapped callback handles only onSuccess, so a serialization failure,
     * an empty JSON string or a failed request never reaches the FetchCallback.
     */
    public void requestDateRedPoint(final long dateId, final String routeId,
                                    final FetchCallback<BtsDateRedPointResult> callback) {
        // A separate list is built with null entries removed, so a later dateList.clear() or
        // reassignment does not change what is serialized. The entries themselves are still shared
        // with dateList.
        ArrayList<BtsDateInfo.DateEntity> localDateList = new ArrayList<BtsDateInfo.DateEntity>();
        if (dateList != null) {
            for (BtsDateInfo.DateEntity temp : dateList) {
                if (temp != null) {
                    localDateList.add(temp);
                }
            }
        }
        JsonUtils.toJson(localDateList,
                new JsonUtils.ToggleListener() {
                    @Override
                    public void onSuccess(@Nullable String temp) {
                        if (!TextUtils.isEmpty(temp)) {
                            BtsDateRedPointRequest request = new BtsDateRedPointRequest(temp);
                            request.dateId = dateId;
                            request.routeId = routeId;
                            request.type = 1;
                            final ResponseCallback<BtsDateRedPointResult> responseCallback = new ResponseCallback<BtsDateRedPointResult>() {
                                @Override
                                public void onSuccess(@Nullable BtsDateRedPointResult result) {
                                    if (callback != null) {
                                        callback.onSuccess(result);
                                    }
                                }
                            };
                            RpcManager.getInstance().executeRequest(request,
                                    new ResponseCallbackAdapter<BtsDateRedPointResult>(responseCallback) {});
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    //-------------------------------------- 对外展示的数据相关方法 --------------------------------------

    public CardDetailItem findOrderCardByOrderId(String orderId) {
        // Walks the displayed list items, looks only at type 8 entries, and returns the first one
        // whose card order id equals orderId. It returns null for an empty id, an empty item list
        // or no match; the last checked item is not returned.
        CardDetailItem foundItem = null;
        if (TextUtils.isEmpty(orderId)) {
            return foundItem;
        }
        List<ListItem> commonRouteItems = commonRouteModel.getListItems();
        if (!CollectionUtil.isEmpty(commonRouteItems)) {
            for (ListItem listItem : commonRouteItems) {
                // The cast below depends on every type 8 item being a CardDetailItem; other item
                // types are skipped before the cast.
                if (listItem.getType() != 8) {
                    continue;
                }
                foundItem = (CardDetailItem) listItem;
                if (TextUtils.equals(foundItem.cardItem.getOrderId(), orderId)) {
                    return foundItem;
                }
            }
        }
        return null;
    }

    /**
     * Looks for a card in the route list first, then in the cart through findCartCardById. A card
     * matches on orderInfo.orderId or, failing that, on pkgId. Example: if "p7" is only the pkgId
     * of a cart card, the route loop finds nothing and the cart search returns it.
     */
    public BtsListCardItem findCardById(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        } else {
            List<BtsListCardItem> commonRouteItems = commonRouteModel.getCardList();
            if (!CollectionUtil.isEmpty(commonRouteItems)) {
                for (BtsListCardItem temp : commonRouteItems) {
                    // A card whose orderInfo exists but has a different order id still gets its
                    // pkgId compared in the else branch.
                    if (temp.orderInfo != null && uid.equals(temp.orderInfo.orderId)) {
                        return temp;
                    } else if (uid.equals(temp.pkgId)) {
                        return temp;
                    }
                }
            }
            return findCartCardById(uid);
        }
    }


    /**
     * Uses the same order-id-then-pkgId match, but only over cartInfo.list. It returns null when
     * the id is empty or when no cart has been fetched, or the cart reports itself empty.
     */
    public BtsListCardItem findCartCardById(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        } else {
            if (cartInfo != null && !cartInfo.isEmpty()) {
                List<BtsListCardItem> carts = cartInfo.list;
                for (BtsListCardItem temp : carts) {
                    if (temp.orderInfo != null && uid.equals(temp.orderInfo.orderId)) {
                        return temp;
                    } else if (uid.equals(temp.pkgId)) {
                        return temp;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Works like findOrderCardByOrderId but compares the invite id of each type 8 card, returning
     * null when nothing matches.
     */
    public CardDetailItem findInviteCardByInviteId(String inviteId) {
        CardDetailItem foundItem = null;
        if (TextUtils.isEmpty(inviteId)) {
            return foundItem;
        }
        List<ListItem> commonRouteItems = commonRouteModel.getListItems();
        if (!CollectionUtil.isEmpty(commonRouteItems)) {
            for (ListItem listItem : commonRouteItems) {
                if (listItem.getType() != 8) {
                    continue;
                }
                foundItem = (CardDetailItem) listItem;
                if (TextUtils.equals(foundItem.cardItem.getInviteId(), inviteId)) {
                    return foundItem;
                }
            }
        }
        return null;
    }

    /**
     * Loads the first page, or a delta refresh, of the route order list, and stores the result in
     * commonRouteModel. Because the method is synchronized, two calls cannot prepare requests and
     * change the model's filter and date id at the same time. The response handler runs later and
     * is not covered by that lock.
     */
    public synchronized void fetchCommonRouteList(boolean hasSrcTag, boolean isFirstTimePaged, BtsHomeTagModel homeTagModel,
                                                  int selectedIndex, long dateId,
                                                  final FetchCallback<BtsDriverListModel> callback) {
        // Without route parameters there is no route id to send, so the method returns silently
        // and the callback is never invoked.
        if (routePassBean == null) {
            return;
        }
        // Remembered so that loadMoreCommonRoute can send the same tag model for later pages.
        this.homeTagModel = homeTagModel;
        commonRouteModel.filter = selectedIndex;
        commonRouteModel.setRouteId(getRouteId());
        commonRouteModel.setModelType(getModeS2S());
        // 设置当前页面类型
        if (commonRouteModel.isOnceAgain) {
            // isOnceAgain wins over isCommon. The chosen pageType is later copied onto any
            // operation card by createOperationCard.
            pageType = 26;
        } else if (commonRouteModel.isCommon) {
            pageType = 22;
        } else {
            pageType = 23;
        }
        // 设置请求参数
        BtsDriverCommonRouteRequest request = new BtsDriverCommonRouteRequest(new BtsHomeTagInfo(homeTagModel));
        request.isInnerList = BtsUtils.boolToInt(hasSrcTag);
        request.filter = selectedIndex;
        request.routeId = getRouteId();
        request.isCommon = isCommonRoute();
        request.modelType = commonRouteModel.getModelType();
        request.setIsoCode(getCountryIso());
        // 重新发起请求或者切换日期，不进行增量更新
        if (isFirstTimePaged || commonRouteModel.getDateId() != dateId ||
                shouldNoIncrementRequest(1)) {
            // 不进行增量更新
            request.isDelta = 0;
            // A full request sends no known ids, so the server returns every card and
            // mergeRouteInfo has nothing to patch.
            request.idList = "";
        } else {
            // A delta request happens only when paging on the same date without a forced full
            // refresh, and then only if cards are held. Example: 3 held cards, the same dateId,
            // isFirstTimePaged false and shouldNoIncrementRequest(1) false give isDelta 1 and an
            // idList built from those 3 cards. With 0 cards it falls back to isDelta 0.
            List<BtsListCardItem> list = commonRouteModel.getCardList();
            // 进行增量更新
            request.isDelta = list.size() >= 1 ? 1 : 0;
            request.idList = list.size() < 1 ? "" : buildRouteIds(list, 1);
        }
        // The model's date id is overwritten only after the date comparison above, so that check
        // sees the previously loaded date.
        commonRouteModel.setDateId(dateId);
        request.dateId = dateId + "";
        request.isOnceAgain = commonRouteModel.isOnceAgain;
        request.preOrderId = commonRouteModel.getPreOrderId();
        // The extra warning log is written only for the "once again" flow and includes
        // routePassBean.from and the previous order id.
        if (request.isOnceAgain)
            LogUtils2.warn(ReusableStringBuilder.getInstance().append("from: ")
                    .append(routePassBean.from)
                    .append(" request.routeId: ")
                    .append(request.routeId)
                    .append(" getCommonRouteOrderListForDriver request.preOrderId: ")
                    .append(request.preOrderId)
                    .toString()
            );
        request.preInviteId = commonRouteModel.getPreInviteId();
        // lastId "0" asks for the list from its start; loadMoreCommonRoute sends the real last
        // card id instead.
        request.lastId = "0";
        // 响应
        final ResponseCallback<BtsDriverCommonRouteListInfo> responseCallback = new ResponseCallback<BtsDriverCommonRouteListInfo>() {
            @Override
            public void onSuccess(BtsDriverCommonRouteListInfo listInfo) {
                super.onSuccess(listInfo);
                // Everything below depends on a callback being present. With a null callback the
                // response is not merged into the model at all, and a null listInfo results in no
                // callback call.
                if (callback != null) {
                    if (listInfo != null) {
                        if (listInfo.isAvailable()) {
                            if (listInfo.calendarInfo != null) {
                                // The server's current date replaces the date id just sent, so
                                // later requests and cards use the server's choice.
                                commonRouteModel.setDateId(listInfo.calendarInfo.curDateId);
                                if (isCommonRoute()) {
                                    if (!CollectionUtil.isEmpty(listInfo.calendarInfo.list)) {
                                        // Red-point tracking runs only for common routes whose
                                        // calendar has at least one date; this also guarantees
                                        // that mergeRemoteDates can read the first server date.
                                        refreshDateRedPoint(getRouteId(), listInfo.calendarInfo);
                                    }
                                }
                            }

                            commonRouteModel.setHeadInfo(listInfo.topText);
                            commonRouteModel.tagList = listInfo.tagList;
                            commonRouteModel.createSeconds = listInfo.createSeconds;
                            LogUtils2.info("getCommonRouteOrderListForDriver result size:" + listInfo.getSizeByType());
                            // The header fields are set before applyRouteListInfo, which merges
                            // the list, rebuilds the cards and records the operation info.
                            applyRouteListInfo(listInfo, commonRouteModel);
                            callback.onSuccess(commonRouteModel.duplicate());
                        } else {
                            // A response that arrived but is not available is reported as -2, the
                            // same code used for transport errors.
                            callback.onFail(-2);
                        }
                    }
                }
            }

            @Override
            public void onFailure(BtsDriverCommonRouteListInfo baseObject) {
                super.onFailure(baseObject);
                if (callback != null) {
                    notifyFailure(baseObject, callback);
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                super.onError(errNo, errorMsg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverCommonRouteListInfo>(responseCallback) {});
    }

    /**
     * 统一回调错误码
     */
    private void notifyFailure(BtsBaseObject baseObject, FetchCallback<? extends BtsListModel> callback) {
        // Turns a failed response into one error code for the caller. A null body gives -2, and an
        // unavailable body passes on its own errNo. A body that reports itself available but still
        // ended in failure gives -1. Example: a body with isAvailable() false and errNo 1010 calls
        // onFail(1010).
        if (baseObject == null) {
            callback.onFail(-2);
        } else if (!baseObject.isAvailable()) {
            callback.onFail(baseObject.errNo);
        } else {
            callback.onFail(-1);
        }
    }

    /**
     * Replaces the held model with duplicate() of the given one and hands that stored instance
     * straight to the callback. Both arguments must be non-null.
     */
    public void setCommonRouteModel(BtsDriverListModel commonRouteModel, FetchCallback<BtsDriverListModel> callback) {
        this.commonRouteModel = commonRouteModel.duplicate();
        callback.onSuccess(this.commonRouteModel);
    }

    /**
     * Sets up the date list used for red points. When no dates are held yet, it clears the
     * driver-list red flag in AppPrefs and reads the cached JSON for this route and user from
     * DiskCache. The server calendar becomes dateList if nothing useful was cached; otherwise the
     * two are merged. When dates are already held, only the current date's update time is
     * refreshed.
     */
    private void refreshDateRedPoint(final String routeId,
                                     final BtsDriverCommonRouteListInfo.CalendarInfo calendarInfo) {
        if (CollectionUtil.isEmpty(dateList)) {
            AppPrefs.getInstance((Context) null).clearDriverListRed();
            DiskCache.StringCallback getCallBack = new DiskCache.StringCallback() {
                @Override
                public void onResult(@Nullable String s) {
                    // A null cache result leaves dateList empty, so the next call to this method
                    // reads the cache again.
                    if (s != null) {
                        ArrayList<BtsDateInfo.DateEntity> localDateList = new ArrayList<BtsDateInfo.DateEntity>();
                        for (BtsDateInfo info : calendarInfo.list) {
                            localDateList.add(info.getDateEntity());
                        }
                        // An empty string or an empty JSON array counts as having no cached dates,
                        // and the server calendar is used directly.
                        if (TextUtils.isEmpty(s) ||
                                "[]".equals(s)) {
                            dateList = localDateList;
                            updateLocalDateTime(dateList, calendarInfo.curDateId,
                                    calendarInfo.curUpdateTime);
                        } else {
                            mergeRemoteDates(calendarInfo, s, localDateList);
                        }
                    }
                }
            };
            // The key joins a fixed prefix with the route id, and the user id is passed as a
            // separate argument. clearDateRedPoint writes the same key, so this read returns what
            // that method last stored.
            DiskCache.getStringAsync("bts_driver_list_red_"
                    + routeId, LoginFacade.getUid(), getCallBack);
        } else {
            updateLocalDateTime(dateList, calendarInfo.curDateId,
                    calendarInfo.curUpdateTime);
        }
    }

    /**
     * Parses the cached JSON and chooses between the cached and server date lists. Cached entries
     * are kept only when the first date id of both lists is equal, which preserves their stored
     * update times. Example: cached first id 101 and server first id 101 keep the cache, while a
     * server first id of 102 switches to the server list. A parse failure or an empty cached list
     * leaves dateList unchanged.
     */
    private void mergeRemoteDates(final BtsDriverCommonRouteListInfo.CalendarInfo calendarInfo,
                                  String s, final ArrayList<BtsDateInfo.DateEntity> localDateList) {
        JsonUtils.fromJson(s, new TypeToken<List<BtsDateInfo.DateEntity>>() {
        }.getType(), new JsonUtils.JsonCallback<List<BtsDateInfo.DateEntity>>() {
            @Override
            public void onSuccess(@Nullable List<BtsDateInfo.DateEntity> list) {
                LogUtils2.debug("CommonRouteUpdateRedPoint", "updateListIfNotEmpty");
                if (!CollectionUtil.isEmpty(list)) {
                    List<BtsDateInfo.DateEntity> newDateList;
                    newDateList = list;
                    // localDateList is never empty here, because refreshDateRedPoint is only
                    // reached when the calendar list has at least one entry.
                    if (list.get(0).dateId != localDateList.get(0).dateId) {
                        newDateList = localDateList;
                    }
                    // The current date's update time is written before the list is published, so
                    // readers of dateList see it already updated.
                    updateLocalDateTime(newDateList, calendarInfo.curDateId,
                            calendarInfo.curUpdateTime);
                    dateList = newDateList;
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Sets updateTime on every non-null entry whose dateId equals the given id. If several entries
     * share that id, all of them change; with no match the list is untouched.
     */
    private void updateLocalDateTime(List<BtsDateInfo.DateEntity> newDateList,
                                     long dateId, long updateTime) {
        LogUtils2.debug("CommonRouteUpdateRedPoint", "updateDateList from localDateList");
        for (BtsDateInfo.DateEntity temp : newDateList) {
            if (temp != null) {
                if (temp.dateId == dateId) {
                    temp.updateTime = updateTime;
                }
            }
        }
    }

    /**
     * Uses the same matching as updateLocalDateTime but always on the held dateList. If the list
     * is empty, as it is before a refresh or after clearDateRedPoint, nothing changes.
     */
    public void updateDateTime(long dateId, long updateTime) {
        LogUtils2.debug("CommonRouteUpdateRedPoint", "updateDateList from calenderList");
        for (BtsDateInfo.DateEntity temp : dateList) {
            if (temp != null) {
                if (temp.dateId == dateId) {
                    temp.updateTime = updateTime;
                }
            }
        }
    }

    /**
     * Saves the held dates to DiskCache under the route key, then empties dateList. The next
     * refreshDateRedPoint therefore finds no held dates and reloads from this cache. The clear
     * happens inside the serialization success callback, even when nothing is written because the
     * JSON is empty or no route is known. localDateList is the same object as dateList, not a
     * copy.
     */
    public void clearDateRedPoint() {
        // getRouteId reads routePassBean directly, so it is only called when route parameters
        // exist; otherwise the cache write below is skipped.
        final String routeId = routePassBean != null ? getRouteId() : null;
        List<BtsDateInfo.DateEntity> localDateList = dateList;
        JsonUtils.toJson(localDateList, new JsonUtils.ToggleListener() {
            @Override
            public void onSuccess(@Nullable String result) {
                if (!TextUtils.isEmpty(result) &&
                        routeId != null) {
                    DiskCache.write("bts_driver_list_red_" + routeId, result, LoginFacade.getUid());
                }
                dateList.clear();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Merges a response into the held route list. If nothing is held, the response is taken as it
     * is. Otherwise a delta routeInfo copies three fields onto the held routeInfo, which is then
     * reused. Full items are kept as sent. Delta items are matched by id against held cards and
     * patched in place; delta items with an empty id or no held match are dropped. Example: held
     * [A, B] and response [A as delta, C as full] give [patched A, C], and B is gone.
     */
    private void mergeRouteInfo(BtsDriverCommonRouteListInfo listInfo, BtsDriverListModel listModel) {
        BtsDriverCommonRouteListInfo localListInfo = listModel.getCommonRouteInfo();
        if (localListInfo == null || localListInfo.list == null || localListInfo.list.size() < 1) {
            listModel.setCommonRouteInfo(listInfo);
        } else {
            if (listInfo.routeInfo != null &&
                    localListInfo.routeInfo != null &&
                    listInfo.routeInfo.isDelta()) {
                localListInfo.routeInfo.routeId = listInfo.routeInfo.routeId;
                localListInfo.routeInfo.modelType = listInfo.routeInfo.modelType;
                localListInfo.routeInfo.routeStatus = listInfo.routeInfo.routeStatus;
                // Reusing the held routeInfo keeps any of its fields that a delta response leaves
                // out.
                listInfo.routeInfo = localListInfo.routeInfo;
            }
            String stationId;
            List<BtsListCardItem> mergeList = new ArrayList<BtsListCardItem>();
            // An empty or null response list is left as it is, so the installed info then has no
            // cards and buildCardList shows an empty card.
            if (!CollectionUtil.isEmpty(listInfo.list)) {
                for (BtsListCardItem tempItem : listInfo.list) {
                    // 增量单独处理
                    if (!tempItem.isDelta()) {
                        mergeList.add(tempItem);
                        continue;
                    }
                    stationId = tempItem.getId();
                    if (TextUtils.isEmpty(stationId)) {
                        continue;
                    }
                    // Only cards already in the model can be patched, because a delta item carries
                    // just the changed fields and cannot stand alone.
                    BtsListCardItem localItem = findCardItem(listModel.getCardList(), stationId, 1);
                    if (localItem == null) {
                        continue;
                    }
                    // Patched cards are marked as no longer new.
                    localItem.isNew = 0;
                    // Package orders take only extraDesc; other cards take extraParams plus
                    // selected trip and invite fields.
                    if (tempItem.isPackageOrder()) {
                        localItem.extraDesc = tempItem.extraDesc;
                    } else {
                        localItem.extraParams = tempItem.extraParams;
                        // An existing tripInfo has only four fields overwritten, so its other
                        // fields survive. A missing one is replaced by the incoming object as a
                        // whole.
                        if (tempItem.tripInfo != null) {
                            if (localItem.tripInfo != null) {
                                localItem.tripInfo.bywayDegree = tempItem.tripInfo.bywayDegree;
                                localItem.tripInfo.tripDesc = tempItem.tripInfo.tripDesc;
                                localItem.tripInfo.extraDesc = tempItem.tripInfo.extraDesc;
                                localItem.tripInfo.extraDescUrl = tempItem.tripInfo.extraDescUrl;
                            } else {
                                localItem.tripInfo = tempItem.tripInfo;
                            }
                        }
                        // Updates the invite id and status in place, or adopts the incoming
                        // inviteInfo when the held card has none.
                        if (tempItem.inviteInfo != null) {
                            if (localItem.inviteInfo != null) {
                                localItem.inviteInfo.inviteId = tempItem.inviteInfo.inviteId;
                                localItem.inviteInfo.status = tempItem.inviteInfo.status;
                            } else {
                                localItem.inviteInfo = tempItem.inviteInfo;
                            }
                        }
                    }
                    mergeList.add(localItem);
                }
                // The response list is refilled in place, so the merged cards end up in the
                // listInfo object that is installed next.
                listInfo.list.clear();
                listInfo.list.addAll(mergeList);
            }
            listModel.setCommonRouteInfo(listInfo);
        }
    }

    /**
     * Rebuilds the displayed items from the installed list info. The order is the auto-match state
     * item first, then either an empty card or an optional operation card, the converted cards
     * and, on the last page, a footer. A list with only station timeouts disables the second
     * filter entry. For model type 2 it shows nothing but the cross-city empty card. The model
     * type is read from commonRouteModel, which is the model every caller passes in.
     */
    private void buildCardList(final BtsDriverListModel listModel) {
        List<ListItem> cardItems = new ArrayList<ListItem>();
        BtsDriverCommonRouteListInfo listInfo = listModel.getCommonRouteInfo();
        if (listInfo.onlyStationTimeout()) {
            if (!CollectionUtil.isEmpty(listInfo.cardFilter) &&
                    listInfo.cardFilter.size() >= 2) {
                // The second filter entry is index 1, so at least two entries are needed before it
                // is disabled.
                listInfo.cardFilter.get(1).disable = true;
            }
            if (commonRouteModel.getModelType() == 2) {
                EmptyItem emptyItem = createCrossCityEmptyCard();
                cardItems.add(emptyItem);
                listModel.setListItems(cardItems);
                return;
            }
        }
        if (listInfo.registerInfo != null) {
            // Updates the inherited driverRegisterModel, which the footer and the cross-city empty
            // card read later.
            driverRegisterModel = listInfo.registerInfo;
            listModel.driverRegister = listInfo.registerInfo;
        }
        // 添加autoMatchInfo
        if (listInfo.automatchInfo != null) {
            // An existing ListState is updated instead of replaced, so the same header item object
            // is kept across refreshes.
            ListState autoMatchItem = listModel.getExtraInfo();
            if (autoMatchItem == null) {
                autoMatchItem = new ListState();
            }
            autoMatchItem.setAutoMatchInfo(listInfo.automatchInfo);
            autoMatchItem.setRouteId(listModel.getRouteId());
            autoMatchItem.setStations(listInfo.stations);
            autoMatchItem.setOrderListRouteInfo(listInfo.routeInfo);
            // The route key is set from routePassBean.countryISO, so routePassBean must be set
            // whenever auto-match info arrives.
            autoMatchItem.setRouteKey(routePassBean.countryISO);
            autoMatchItem.setHeaderUrls(listInfo.headImages);
            cardItems.add(autoMatchItem);
            listModel.setExtraInfo(autoMatchItem);
        }
        if (CollectionUtil.isEmpty(listInfo.list)) { // 空数据
            // A fresh empty card list replaces the old one, so later paging appends to a list that
            // matches the empty display.
            listModel.setCardList(new ArrayList<BtsListCardItem>());
            EmptyItem emptyItem = createDefaultEmptyCard();
            cardItems.add(emptyItem);
        } else {
            listModel.setCardList(listInfo.list);
            // 运营卡片
            if (shouldShowOperation(listInfo)) {
                OrderOperationItem opItem = createOperationCard(listModel);
                cardItems.add(opItem);
            }
            // 卡片
            List<ListItem> items = convertToCards(listInfo.list, listModel);
            cardItems.addAll(items);
            // 如果没有更多,添加富文本
            if (listInfo.hasNext == 0) {
                RichTitleItem item = new RichTitleItem();
                if (driverRegisterModel != null) {
                    item.richInfo = driverRegisterModel.footer;
                }
                cardItems.add(item);
            }
        }
        listModel.setListItems(cardItems);
    }

    /**
     * Chooses the empty-state text for the station-timeout case. A driver who is not
     * authenticated, while register info is known, gets the register variant, whose subtitles end
     * in "_r", and the register model is attached to the card. Everyone else gets the texts of
     * createDefaultEmptyCard. Checks run in the order crossType 1, crossType 0, then model type 2
     * where it applies, then the default.
     */
    @NonNull
    private EmptyItem createCrossCityEmptyCard() {
        EmptyItem emptyItem = new EmptyItem();
        int title = 0;
        int subtitle = 0;
        if (!BtsUserInfoStore.getInstance().isDriverAuthed() &&
                driverRegisterModel != null) {
            if (commonRouteModel.crossType == 1) {
                title = R.string.bts_list_cross_city_no_data_t2;
                subtitle = R.string.bts_list_cross_city_no_data_t2_r;
            } else if (commonRouteModel.crossType == 0) {
                title = R.string.bts_near_no_data_t2;
                subtitle = R.string.bts_near_no_data_t2_r;
            } else {
                title = R.string.bts_driver_publish_route_no_data_h1;
                subtitle = R.string.bts_driver_publish_route_no_data_h2_r;
            }
            emptyItem.registerModel = driverRegisterModel;
        } else {
            if (commonRouteModel.crossType == 1) {
                title = R.string.bts_list_cross_city_no_data_t2;
            } else if (commonRouteModel.crossType == 0) {
                title = R.string.bts_near_no_data_t2;
            } else if (commonRouteModel.getModelType() == 2) {
                title = R.string.bts_driver_publish_route_no_data_h1_s;
                subtitle = R.string.bts_driver_publish_route_no_data_h2_s;
            } else {
                title = R.string.bts_driver_publish_route_no_data_h1;
                subtitle = R.string.bts_driver_publish_route_no_data_h2;
            }
        }
        BtsEmptyBean emptyBean = new BtsEmptyBean(R.drawable.bts_list_waiting_icon, ResourceStrings.getString2(title),
                ResourceStrings.getString2(subtitle));
        emptyItem.emptyType = 2;
        emptyItem.emptyBean = emptyBean;
        return emptyItem;
    }

    /**
     * Chooses the empty-state text by crossType 1, crossType 0, model type 2, then the default.
     * For the two crossType cases the subtitle resource id stays 0. No register model is attached
     * in any case.
     */
    @NonNull
    private EmptyItem createDefaultEmptyCard() {
        EmptyItem emptyItem = new EmptyItem();
        BtsUserInfoStore.getInstance().isDriverAuthed();
        int title;
        int subtitle = 0;
        if (commonRouteModel.crossType == 1) {
            title = R.string.bts_list_cross_city_no_data_t2;
        } else if (commonRouteModel.crossType == 0) {
            title = R.string.bts_near_no_data_t2;
        } else if (commonRouteModel.getModelType() == 2) {
            title = R.string.bts_driver_publish_route_no_data_h1_s;
            subtitle = R.string.bts_driver_publish_route_no_data_h2_s;
        } else {
            title = R.string.bts_driver_publish_route_no_data_h1;
            subtitle = R.string.bts_driver_publish_route_no_data_h2;
        }
        BtsEmptyBean emptyBean = new BtsEmptyBean(R.drawable.bts_list_waiting_icon, ResourceStrings.getString2(title),
                ResourceStrings.getString2(subtitle));
        emptyItem.emptyType = 2;
        emptyItem.emptyBean = emptyBean;
        return emptyItem;
    }

    /**
     * Wraps raw cards in list items. cardType 4 becomes a CardBriefItem styled by the station view
     * status; every other card becomes a CardDetailItem. Route values are copied into general
     * slots: title is the route id, subtitle the date id, linkUrl the carpool id, isBold the
     * once-again flag, actionText and tipText the previous invite and order ids, and count the
     * model type. The parameter hides the field of the same name, but every caller passes
     * commonRouteModel.
     */
    private List<ListItem> convertToCards(List<BtsListCardItem> rawCards, BtsDriverListModel commonRouteModel) {
        // The capacity equals the raw card count, because every card yields exactly one item.
        List<ListItem> cards = new ArrayList<ListItem>(rawCards.size());
        for (BtsListCardItem tempItem : rawCards) {
            if (tempItem.cardType == 4) {
                CardBriefItem cardBriefItem = new CardBriefItem(tempItem);
                cardBriefItem.title = commonRouteModel.getRouteId();
                cardBriefItem.style = commonRouteModel.getCommonRouteInfo().stationViewStatus;
                cards.add(cardBriefItem);
            } else {
                CardDetailItem cardItem = new CardDetailItem(tempItem);
                cardItem.title = commonRouteModel.getRouteId();
                cardItem.isTop = commonRouteModel.isCommon;
                // With crossType -1 every card is highlighted and enabled only on a cross-city
                // route. Otherwise no card is highlighted, and cards are enabled only when
                // crossType is 1.
                if (commonRouteModel.crossType == -1) {
                    cardItem.isHighlight = true;
                    cardItem.isEnabled = commonRouteModel.isCrossCity();
                } else {
                    cardItem.isHighlight = false;
                    cardItem.isEnabled = commonRouteModel.crossType == 1;
                }
                // routePassBean is read without a check, so cards can only be built after
                // setRoutePassBean.
                cardItem.linkUrl = routePassBean.carpoolId;
                cardItem.subtitle = commonRouteModel.getDateId() + "";
                cardItem.isBold = commonRouteModel.isOnceAgain;
                cardItem.actionText = commonRouteModel.getPreInviteId();
                cardItem.tipText = commonRouteModel.getPreOrderId();
                cardItem.count = commonRouteModel.getModelType();
                cards.add(cardItem);
            }
        }

        return cards;
    }

    /**
     * Merge, update, build and index in a fixed order. The merge comes first so the cards are
     * built from the merged list. The model type and cross-city flag are updated before the build,
     * because the empty-card branches read them from commonRouteModel. The operation info is
     * stored afterwards for the base class.
     */
    private synchronized void applyRouteListInfo(BtsDriverCommonRouteListInfo driverCommonRouteListInfo,
                                                 BtsDriverListModel driverListModel) {
        mergeRouteInfo(driverCommonRouteListInfo, driverListModel);
        if (driverCommonRouteListInfo.routeInfo != null) {
            commonRouteModel.setModelType(driverCommonRouteListInfo.routeInfo.modelType);
            commonRouteModel.setCrossCity(BtsUtils.intToBoolean(driverCommonRouteListInfo.routeInfo.isCrossCity));
        }
        buildCardList(driverListModel);
        orderOperationInfo = driverCommonRouteListInfo.operationInfo;
        BtsDriverCommonRouteListInfo modelListInfo = driverListModel.getCommonRouteInfo();
        if (modelListInfo != null) {
            // setIndex runs on the info that is actually installed, which after a merge may hold
            // patched cards taken from the previous response.
            modelListInfo.setIndex();
        }
    }

    /**
     * Returns false when there are no cards or no operation info. Otherwise it compares the
     * inherited cached value against the operation version and URL.
     */
    private boolean shouldShowOperation(BtsDriverCommonRouteListInfo listInfo) {
        BtsOrderOperationInfo orderOperationInfo = listInfo.operationInfo;
        if (CollectionUtil.isEmpty(listInfo.list)
                || orderOperationInfo == null) {
            return false;
        }
        String cache = loadCache();
        // h5为空或未变，都不显示op
        return isOperationVersionChanged(orderOperationInfo.version,
                orderOperationInfo.h5URL, cache);
    }

    /**
     * The parameter hides the field of the same name. The card takes the operation info of the
     * installed list and the pageType set by the most recent fetch.
     */
    private OrderOperationItem createOperationCard(BtsDriverListModel commonRouteModel) {
        BtsDriverCommonRouteListInfo listInfo = commonRouteModel.getCommonRouteInfo();
        BtsOrderOperationInfo orderOperationInfo = listInfo.operationInfo;
        OrderOperationItem opItem = new OrderOperationItem();
        opItem.operationInfo = orderOperationInfo;
        opItem.operationType = pageType;
        opItem.enabled = true;
        return opItem;
    }


    /**
     * h5 version是否改变
     *
     * @param version   当前的版本
     * @param h5URL     当前h5url
     * @param cachedUrl 存储的原版本
     * @return 是否改变
     */
    private boolean isOperationVersionChanged(String version, String h5URL, String cachedUrl) {
        // True only when the H5 URL is non-empty and the cached value is empty or differs from the
        // version. Example: cache "3" with version "3" gives false. Version "4" with URL "" also
        // gives false. Version "4" with a non-empty URL and cache "3" gives true.
        return (TextUtils.isEmpty(cachedUrl) || !cachedUrl.equals(version)) && !TextUtils.isEmpty(h5URL);
    }


    /**
     * Loads the next page of the pick-passenger list. The offset is the last card's id and setup
     * time, and start is the number of held cards, so getCardList() must not be null. New cards
     * and their items are appended to the held model without any duplicate check. An unavailable
     * response goes through notifyFailure, and a null one gives -1.
     */
    public void fetchPickPsgList(BtsHomeTagModel homeTagModel, final FetchCallback callback) {
        List<BtsListCardItem> lists = commonRouteModel.getCardList();
        String lastId = BtsListUtils.getLastCardId(lists);
        String lastQueryTime = BtsListUtils.getLastSetupTime(lists);
        BtsDriverPickPsgListRequest request =
                new BtsDriverPickPsgListRequest(new BtsHomeTagInfo(homeTagModel));
        request.crossType = commonRouteModel.crossType;
        request.filter = commonRouteModel.filter;
        request.mOffsetOrderId = lastId;
        request.mLastQueryTime = lastQueryTime;
        request.start = lists.size();
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(BtsBaseObject btsBaseObject) {
                // The raw callback receives every finished response here and casts it to the route
                // list type before handling it.
                handleListInfo((BtsDriverCommonRouteListInfo) btsBaseObject);
            }

            public void handleListInfo(BtsDriverCommonRouteListInfo listInfo) {
                super.onFinish(listInfo);
                if (listInfo != null) {
                    if (listInfo.isAvailable()) {
                        List<ListItem> cardItems = new ArrayList<ListItem>();
                        if (!listInfo.isEmpty()) {
                            List<ListItem> items = convertToCards(listInfo.list, commonRouteModel);
                            cardItems = items;
                            // Both the raw card list and the displayed item list are extended, so
                            // paging offsets and the UI stay the same length.
                            commonRouteModel.getCardList().addAll(listInfo.list);
                        }
                        // hasNext is taken from each page, so the value from the last loaded page
                        // decides whether more can be requested.
                        commonRouteModel.hasNext = listInfo.hasNext;
                        // 如果加载完成,展示foot信息
                        if (listInfo.hasNext == 0) {
                            RichTitleItem item = new RichTitleItem();
                            if (driverRegisterModel != null) {
                                item.richInfo = driverRegisterModel.footer;
                            }
                            cardItems.add(item);
                        }

                        commonRouteModel.getListItems().addAll(cardItems);
                        if (callback != null) {
                            callback.onSuccess(commonRouteModel.duplicate());
                        }
                    } else if (callback != null) {
                        notifyFailure(listInfo, callback);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-1);
                    }
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverCommonRouteListInfo>(responseCallback) {});
    }

    /**
     * Appends the next page of the route list using the stored date, filter and route id. Unlike
     * the first fetch, the previous order and invite ids come from routePassBean, so
     * clearRouteParams affects them here. It returns silently without route parameters. Incoming
     * cards whose pkgId or order id is already held are skipped; cards with neither id are always
     * added. Example: held order "o1" and incoming "o1" and "o2" append only "o2".
     */
    public void loadMoreCommonRoute(int modelType, final FetchCallback<BtsListModel> callback) {
        if (routePassBean == null) {
            return;
        }
        if (commonRouteModel.isOnceAgain) {
            pageType = 26;
        } else if (commonRouteModel.isCommon) {
            pageType = 22;
        } else {
            pageType = 23;
        }
        List<BtsListCardItem> lists = commonRouteModel.getCardList();
        String lastId = BtsListUtils.getLastCardId(lists);
        // A null card list counts as start 0 here, while getLastCardId receives the list
        // unchanged.
        int start = lists == null ? 0 : lists.size();
        BtsDriverCommonRouteRequest request = new BtsDriverCommonRouteRequest(new BtsHomeTagInfo(homeTagModel));
        request.dateId = commonRouteModel.getDateId() + "";
        request.filter = commonRouteModel.filter;
        request.routeId = commonRouteModel.getRouteId();
        request.isCommon = commonRouteModel.isCommon;
        request.modelType = modelType;
        request.isGetMore = true;
        // A load-more sends an empty timestamp and the id of the last held card as lastId.
        request.timestamp = "";
        request.lastId = lastId;
        request.start = start;
        request.isOnceAgain = commonRouteModel.isOnceAgain;
        request.preInviteId = routePassBean.preInviteId;
        request.preOrderId = routePassBean.preOrderId;
        if (request.isOnceAgain)
            LogUtils2.warn(ReusableStringBuilder.getInstance().append("from: ")
                    .append(routePassBean.from)
                    .append(" request.routeId: ")
                    .append(request.routeId)
                    .append(" loadMore request.preOrderId: ")
                    .append(request.preOrderId)
                    .toString()
            );
        // Load-more always sends isInnerList 1 and the country ISO from routePassBean, whatever
        // the first fetch sent.
        request.isInnerList = 1;
        request.setIsoCode(routePassBean.countryISO);
        ResponseCallback<BtsDriverCommonRouteListInfo> responseCallback = new ResponseCallback<BtsDriverCommonRouteListInfo>() {
            @Override
            public void onSuccess(BtsDriverCommonRouteListInfo listInfo) {
                super.onSuccess(listInfo);
                if (callback != null) {
                    if (listInfo != null && listInfo.isAvailable()) {
                        List<ListItem> moreList = new ArrayList<ListItem>();
                        if (!listInfo.isEmpty()) {
                            List<BtsListCardItem> cardList = new ArrayList<BtsListCardItem>();
                            for (BtsListCardItem tempItem : listInfo.list) {
                                BtsListCardItem existItem;
                                // pkgId is checked before orderInfo, so a card with both is
                                // deduplicated by its pkgId.
                                if (tempItem.pkgId != null) {
                                    String id = tempItem.pkgId;
                                    existItem = findCardInList(id);
                                    if (existItem == null) {
                                        cardList.add(tempItem);
                                    }
                                } else if (tempItem.orderInfo != null) {
                                    String id = tempItem.orderInfo.orderId;
                                    existItem = findCardInList(id);
                                    if (existItem == null) {
                                        cardList.add(tempItem);
                                    }
                                } else {
                                    cardList.add(tempItem);
                                }
                            }
                            // Only the cards that passed the duplicate check are converted and
                            // appended, so the item list and the card list grow by the same cards.
                            List<ListItem> items = convertToCards(cardList, commonRouteModel);
                            moreList = items;
                            commonRouteModel.getCardList().addAll(cardList);
                        }
                        commonRouteModel.hasNext = listInfo.hasNext;
                        // 如果加载完成,展示foot信息
                        if (listInfo.hasNext == 0) {
                            RichTitleItem item = new RichTitleItem();
                            if (driverRegisterModel != null) {
                                item.richInfo = driverRegisterModel.footer;
                            }
                            moreList.add(item);
                        }

                        commonRouteModel.getListItems().addAll(moreList);
                        callback.onSuccess(commonRouteModel.duplicate());
                    } else {
                        // A null or unavailable page is reported as -2, and the held model is left
                        // unchanged.
                        callback.onFail(-2);
                    }
                }
            }

            @Override
            public void onFailure(BtsDriverCommonRouteListInfo baseObject) {
                super.onFailure(baseObject);
                if (callback != null) {
                    notifyFailure(baseObject, callback);
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                super.onError(errNo, errorMsg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        RpcManager.getInstance().executeRequest(
                request,
                new ResponseCallbackAdapter<BtsDriverCommonRouteListInfo>(
                        responseCallback
                ) {}
        );
    }

    /**
     * Merges a cart response into the held cart using the same rules as mergeRouteInfo. Full items
     * are kept, delta items patch held cards found by id, and unmatched delta items are dropped.
     * It differs in patching only the invite status, not the invite id. In both branches the
     * response object then becomes the held cart.
     */
    private void mergeCartInfo(BtsDriverCartInfo driverCartInfo) {
        if (cartInfo == null || cartInfo.list == null || cartInfo.list.size() <= 0) {
            cartInfo = driverCartInfo;
        } else {
            if (driverCartInfo.routeInfo != null &&
                    cartInfo.routeInfo != null &&
                    driverCartInfo.routeInfo.isDelta()) {
                cartInfo.routeInfo.routeId = driverCartInfo.routeInfo.routeId;
                cartInfo.routeInfo.modelType = driverCartInfo.routeInfo.modelType;
                cartInfo.routeInfo.routeStatus = driverCartInfo.routeInfo.routeStatus;
                driverCartInfo.routeInfo = cartInfo.routeInfo;
            }
            String id;
            List<BtsListCardItem> merges = new ArrayList<BtsListCardItem>();
            // A response without a list is kept as it is, so the held cart's cards are replaced by
            // none.
            if (driverCartInfo.list != null) {
                for (BtsListCardItem tempItem : driverCartInfo.list) {
                    if (!tempItem.isDelta()) {
                        merges.add(tempItem);
                        continue;
                    }
                    id = tempItem.getId();
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    BtsListCardItem localItem = findCardItem(cartInfo.list, id, 1);
                    if (localItem == null) {
                        continue;
                    }
                    localItem.isNew = 0;
                    if (tempItem.isPackageOrder()) {
                        localItem.extraDesc = tempItem.extraDesc;
                    } else {
                        localItem.extraParams = tempItem.extraParams;
                        if (tempItem.tripInfo != null) {
                            if (localItem.tripInfo != null) {
                                localItem.tripInfo.bywayDegree = tempItem.tripInfo.bywayDegree;
                                localItem.tripInfo.tripDesc = tempItem.tripInfo.tripDesc;
                                localItem.tripInfo.extraDesc = tempItem.tripInfo.extraDesc;
                                localItem.tripInfo.extraDescUrl = tempItem.tripInfo.extraDescUrl;
                            } else {
                                localItem.tripInfo = tempItem.tripInfo;
                            }
                        }
                        if (tempItem.inviteInfo != null) {
                            if (localItem.inviteInfo != null) {
                                localItem.inviteInfo.status = tempItem.inviteInfo.status;
                            } else {
                                localItem.inviteInfo = tempItem.inviteInfo;
                            }
                        }
                    }
                    merges.add(localItem);
                }
                driverCartInfo.list.clear();
                driverCartInfo.list.addAll(merges);
            }
        }
        // The assignment also runs after a merge, so the held cart is always the latest response
        // object, filled with the merged items.
        cartInfo = driverCartInfo;
    }

    /**
     * Loads the nearby order list from its start: offset "0", empty last query time and start 0.
     * pageType becomes 25 when nearByCross is 1 and 24 otherwise. The held card ids are sent as a
     * delta unless skipIncreamentUpdate or shouldNoIncrementRequest(1) forces a full load.
     * routePassBean and the held card list must both be non-null.
     */
    public void fetchNearbyOrderList(boolean skipIncreamentUpdate, int selectedIndex, BtsHomeTagModel homeTagModel,
                                     final FetchCallback callback) {
        // The held card list is read before the request is sent, so the delta ids reflect the
        // cards shown at call time.
        List<BtsListCardItem> list = commonRouteModel.getCardList();
        commonRouteModel.filter = selectedIndex;
        BtsDriverPickPsgListRequest request =
                new BtsDriverPickPsgListRequest(new BtsHomeTagInfo(homeTagModel));
        request.crossType = routePassBean.nearByCross;
        request.filter = selectedIndex;
        request.mOffsetOrderId = "0";
        request.mLastQueryTime = "";
        request.start = 0;
        pageType = routePassBean.nearByCross == 1 ?
                25 :
                24;
        if (shouldNoIncrementRequest(1)
                || skipIncreamentUpdate) {
            request.isDelta = 0;
            request.idList = "";
        } else {
            request.isDelta = list.size() < 1 ? 0 : 1;
            request.idList = list.size() < 1 ? "" : buildRouteIds(list, 1);
        }
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(BtsBaseObject btsBaseObject) {
                handleListInfo((BtsDriverCommonRouteListInfo) btsBaseObject);
            }

            public void handleListInfo(BtsDriverCommonRouteListInfo listInfo) {
                super.onFinish(listInfo);
                if (listInfo != null) {
                    if (listInfo.isAvailable()) {
                        // The register info, header, tags, creation seconds and hasNext are set
                        // before applyRouteListInfo, which may replace the register model again
                        // from the same response.
                        commonRouteModel.driverRegister = listInfo.registerInfo;
                        commonRouteModel.setHeadInfo(listInfo.topText);
                        commonRouteModel.tagList = listInfo.tagList;
                        commonRouteModel.createSeconds = listInfo.createSeconds;
                        commonRouteModel.hasNext = listInfo.hasNext;
                        applyRouteListInfo(listInfo, commonRouteModel);
                        LogUtils2.info("getNearbyOrderListForDriver result size:" + listInfo.getSizeByType());
                        if (callback != null) {
                            callback.onSuccess(commonRouteModel.duplicate());
                        }
                    } else if (callback != null) {
                        notifyFailure(listInfo, callback);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-1);
                    }
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverCommonRouteListInfo>(responseCallback) {});
    }

    /**
     * Fetches the trip cart. An empty or missing cart always gets a full request. A held cart
     * sends its ids as a delta unless shouldNoIncrementRequest(1) is true. In that case isDelta
     * and idList are not set here and keep the request's own defaults.
     */
    public void fetchDriverCart(String routeId, String extraModelCategory, String countryIso,
                                final FetchCallback<BtsDriverCartInfo> callback) {
        BtsDriverCartRequest request = new BtsDriverCartRequest(routeId, extraModelCategory);
        request.setIsoCode(countryIso);
        if (cartInfo == null || cartInfo.list == null || cartInfo.list.size() < 1) {
            request.isDelta = 0;
            request.idList = "";
        } else {
            boolean noUpdate = shouldNoIncrementRequest(1);
            if (!noUpdate) {
                request.isDelta = 1;
                request.idList = buildRouteIds(cartInfo.list, 1);
            }
        }
        final ResponseCallback<BtsDriverCartInfo> responseCallback = new ResponseCallback<BtsDriverCartInfo>() {
            @Override
            public void onSuccess(@Nullable BtsDriverCartInfo driverCartInfo) {
                // The response is merged first, so both super.onSuccess and the caller receive the
                // merged held cart rather than the raw response.
                mergeCartInfo(driverCartInfo);
                super.onSuccess(cartInfo);
                if (callback != null) {
                    callback.onSuccess(cartInfo);
                }
            }

            @Override
            public void onFailure(@Nullable BtsDriverCartInfo driverCartInfo) {
                // A failure response is merged as well, so cartInfo can change even when the
                // callback reports -1. A failure without a response keeps the held cart.
                if (driverCartInfo != null) {
                    mergeCartInfo(driverCartInfo);
                }
                super.onFailure(cartInfo);
                if (callback != null) {
                    callback.onFail(-1);
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                // Transport errors leave the held cart untouched and report -2.
                super.onError(errNo, errorMsg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverCartInfo>(responseCallback) {});
    }

    /**
     * Fetches recommended stations for a route and keeps no state. A failure with a null or
     * unavailable body reports -2, and other failures report -1. Transport errors report -2.
     */
    public void fetchRecommendStation(String routeId, final FetchCallback<BtsRecommendStationResult> callback) {
        BtsGetRecommendStationRequest request = new BtsGetRecommendStationRequest(routeId);
        ResponseCallback<BtsRecommendStationResult> responseCallback = new ResponseCallback<BtsRecommendStationResult>() {
            @Override
            public void onSuccess(@Nullable BtsRecommendStationResult btsRecommendStationResult) {
                super.onSuccess(btsRecommendStationResult);
                if (callback != null) {
                    callback.onSuccess(btsRecommendStationResult);
                }
            }

            @Override
            public void onFailure(@Nullable BtsRecommendStationResult btsRecommendStationResult) {
                super.onFailure(btsRecommendStationResult);
                if (callback != null) {
                    if (btsRecommendStationResult == null ||
                            !btsRecommendStationResult.isAvailable()) {
                        callback.onFail(-2);
                    } else {
                        callback.onFail(-1);
                    }
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                super.onError(errNo, errorMsg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsRecommendStationResult>(responseCallback) {});
    }

    /**
     * Submits a face-detect result and keeps no state. Unlike the other fetches, both a failed
     * response and a transport error report -1.
     */
    public void submitFaceDetect(String detectId, final FetchCallback<BtsBaseObject> callback) {
        BtsFaceDetectSubmitRequest request = new BtsFaceDetectSubmitRequest(detectId);
        ResponseCallback<BtsBaseObject> responseCallback = new ResponseCallback<BtsBaseObject>(){
            @Override
            public void onSuccess(BtsBaseObject o) {
                super.onSuccess(o);
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject o) {
                super.onFailure(o);
                if (callback != null) {
                    callback.onFail(-1);
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                super.onError(errNo, errorMsg);
                if (callback != null) {
                    callback.onFail(-1);
                }
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(responseCallback) {});
    }

    /**
     * Wraps a callback so that it never receives onError. A transport error, or a failure with no
     * body, becomes onFailure with an object from the factory carrying errNo and errMsg. Example:
     * a null failure body gives errNo -800 and the common server-error text. Successes and
     * failures that have a body pass through unchanged.
     */
    private <T extends BtsBaseObject> ResponseCallback<T> wrapCallback(
            final ResponseCallback<T> callback, final ObjectFactory<T> factory) {
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(T bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onFailure(@Nullable T bean) {
                if (bean == null) {
                    callback.onFailure(
                            createErrorObject(-800,
                                    ResourceStrings.getString2(R.string.bts_common_server_error_tips)));
                } else {
                    callback.onFailure(bean);
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                callback.onFailure(createErrorObject(errNo, errorMsg));
            }

            // The factory gives the instance a concrete type, since T cannot be constructed
            // directly.
            private T createErrorObject(int errno, String errmsg) {
                T bean = factory.create();
                bean.errNo = errno;
                bean.errMsg = errmsg;
                return bean;
            }
        };
    }

    /**
     * Serializes the source points and then, inside that callback, the destination points, and
     * only then sends the add-station request. A failure in either serialization means no request
     * is sent and the callback is never called. Other errors reach the callback only through
     * onFailure, because of wrapCallback.
     */
    public void addStation(final String routeId, BtsStationPoint[] srcPoints,
                           final BtsStationPoint[] dstPoints, @NonNull final ResponseCallback<BtsBaseObject> callback) {
        JsonUtils.toJson(srcPoints, BtsStationPoint[].class, new JsonUtils.ToggleListener() {
            @Override
            public void onSuccess(@Nullable final String srcStationJson) {
                JsonUtils.toJson(dstPoints, BtsStationPoint[].class, new JsonUtils.ToggleListener() {
                    @Override
                    public void onSuccess(@Nullable String dstStationJson) {
                        BtsAddStationRequest request = BtsAddStationRequest.create(routeId, srcStationJson, dstStationJson);
                        ResponseCallback<BtsBaseObject> responseCallback = wrapCallback(
                                callback, new ObjectFactory<BtsBaseObject>() {
                                    @Override
                                    public BtsBaseObject create() {
                                        return new BtsBaseObject();
                                    }
                                }
                        );
                        RpcManager.getInstance().executeRequest(request,
                                new ResponseCallbackAdapter<BtsBaseObject>(responseCallback) {});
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
     * Serializes one station point, then asks for its ETA through wrapCallback. If serialization
     * fails, no request is sent and the callback is never invoked.
     */
    public void fetchStationEta(final boolean hasSrcTag, final String routeId,
                                BtsStationPoint point, @NonNull final ResponseCallback<BtsStationEtaResult> callback) {
        JsonUtils.toJson(point, BtsStationPoint.class, new JsonUtils.ToggleListener() {

            @Override
            public void onSuccess(@Nullable String pointJson) {
                BtsGetStationEtaRequest request = BtsGetStationEtaRequest.create(hasSrcTag, routeId, pointJson);
                ResponseCallback<BtsStationEtaResult> responseCallback = wrapCallback(callback,
                        new ObjectFactory<BtsStationEtaResult>() {
                            @Override
                            public BtsStationEtaResult create() {
                                return new BtsStationEtaResult();
                            }
                        });
                RpcManager.getInstance().executeRequest(request,
                        new ResponseCallbackAdapter<BtsStationEtaResult>(responseCallback) {});
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Supplies an empty response instance for wrapCallback to fill with an error number and
     * message.
     */
    private interface ObjectFactory<T> {
        T create();
    }

    /**
     * Copies the route parameters into a model. The once-again flag, the previous order and invite
     * ids, the cross type taken from nearByCross, and the selected date id are set. routePassBean
     * must already be assigned.
     */
    private void applyRouteParams(BtsDriverListModel driverListModel) {
        driverListModel.isCommon = routePassBean.isCommon;
        driverListModel.isOnceAgain = routePassBean.isOnceAgain;
        driverListModel.setPreOrderId(routePassBean.preOrderId);
        driverListModel.setPreInviteId(routePassBean.preInviteId);
        driverListModel.crossType = routePassBean.nearByCross;
        driverListModel.setDateId(routePassBean.mSelectedDateId);
    }

    /**
     * Empty messages are ignored, so no blank toast is shown.
     */
    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showShortInfo(AppContext.getAppContext(), msg);
        }
    }

    /**
     * Resets the once-again fields on routePassBean only. The model keeps the values copied by
     * applyRouteParams until the next setRoutePassBean, while loadMoreCommonRoute reads the
     * cleared ids at once. routePassBean must be non-null.
     */
    public void clearRouteParams() {
        routePassBean.isOnceAgain = false;
        routePassBean.preOrderId = "";
        routePassBean.preInviteId = "";
        routePassBean.carpoolId = "";
    }


    /**
     * Searches held route cards that have orderInfo, matching either the order id or the pkgId.
     * Cards without orderInfo are skipped, and an empty id returns null.
     */
    public BtsListCardItem findCardInList(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            List<BtsListCardItem> commonRoutes = commonRouteModel.getCardList();
            for (BtsListCardItem tempItem : commonRoutes) {
                if (tempItem == null || tempItem.orderInfo == null) {
                    continue;
                }
                if (tempItem.orderInfo != null
                        && orderId.equals(tempItem.orderInfo.orderId)) {
                    return tempItem;
                } else if (orderId.equals(tempItem.pkgId)) {
                    return tempItem;
                }
            }
        }
        return null;
    }

    /**
     * Auto-load is requested only while the model holds no cards, for example right after
     * construction, a model reset or release.
     */
    @Override
    public boolean isAutoLoad() {
        return CollectionUtil.isEmpty(commonRouteModel.getCardList());
    }

    public BtsDriverCartInfo getCartInfo() {
        return cartInfo;
    }

    /**
     * Sends the cancel request with the caller's callback as it is; no held list or cart is
     * changed here.
     */
    public void cancelDriverTempRoute(String pkgId, ResponseCallback<BtsBaseObject> callback) {
        BtsCancelDriverTempRouteRequest request = new BtsCancelDriverTempRouteRequest(pkgId);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {});
    }

    /**
     * Same request as setAutoMatch, but built with the constructor argument 3 and carrying a
     * credit score.
     */
    public void setAutoMatchWithCredit(int autoMatch, int creditScore, long dateId, String routeId, ResponseCallback<BtsBaseAlertInfoObject> callback) {
        BtsAutoMatchSetRequest request = new BtsAutoMatchSetRequest(3);
        request.type = autoMatch;
        request.dateId = dateId;
        request.routeId = routeId;
        request.creditScore = creditScore;
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(callback) {});
    }

    public void setAutoMatch(int autoMatch, long dateId, String routeId, ResponseCallback<BtsBaseAlertInfoObject> callback) {
        BtsAutoMatchSetRequest request = new BtsAutoMatchSetRequest(2);
        request.type = autoMatch;
        request.dateId = dateId;
        request.routeId = routeId;
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(callback) {});
    }

    public BtsDriverCommonRouteListInfo getRouteListInfo() {
        return commonRouteModel.getCommonRouteInfo();
    }

    /**
     * Drops the held cards and the cart and resets both popup flags. routePassBean, dateList and
     * routeState are not cleared here.
     */
    @Override
    public void release() {
        super.release();
        commonRouteModel.clearLists();
        cartInfo = null;
        passengerPopupLoaded = false;
        driverPopupLoaded = false;
    }


    /**
     * Falls back to "CN" when no route parameters have been set.
     */
    public String getCountryIso() {
        return routePassBean != null ? routePassBean.countryISO : "CN";

    }

    public boolean isCommonRoute() {
        return routePassBean != null ? routePassBean.isCommon : false;
    }

    public BtsRoutePassBean getRoutePassBean() {
        return routePassBean;
    }

    /**
     * Stores the new route parameters. It starts a fresh model when switching from a non-common to
     * a common route, or when nearByCross differs from the model's crossType. Example: a model
     * with crossType -1 and a bean with nearByCross 1 discards the held cards. The parameters are
     * then copied into the model; the bean must be non-null.
     */
    public void setRoutePassBean(BtsRoutePassBean routePassBean) {
        this.routePassBean = routePassBean;
        if ((routePassBean.isCommon && !commonRouteModel.isCommon) ||
                routePassBean.nearByCross != commonRouteModel.crossType) {
            commonRouteModel = new BtsDriverListModel();
        }
        applyRouteParams(commonRouteModel);
    }

    /**
     * These accessors read routePassBean directly and fail if setRoutePassBean has not run.
     */
    public void setModeS2S(int modeS2S) {
        this.routePassBean.modeS2S = modeS2S;
    }

    public int getModeS2S() {
        return this.routePassBean.modeS2S;
    }

    public void setRouteId(String routeId) {
        this.routePassBean.routeId = routeId;
    }

    public String getRouteId() {
        return this.routePassBean.routeId;
    }

    /**
     * 线路状态变化(如线路被取消)后记下新状态.
     */
    public void setRouteState(String routeState) {
        this.routeState = routeState;
    }

    public String getRouteState() {
        return routeState;
    }
}
