/*
 * Backs a passenger route list screen. It issues RPCs through RpcManager for the first page and
 * later pages of route cards, a status poll, order and invite cancellation, invite checks and a
 * time change. It turns the route responses into a flat list of ListItem rows. All screen state
 * lives in routeData: buildCards rebuilds its card list and rows, and the rows are then pushed
 * into the nested CardStore, usually through a deep clone that runs before the caller's callback.
 * setOrderParam must be called first, because several calls dereference orderParam directly.
 * updateTimeDisplay turns a remaining minute count into a number, unit and progress value kept in
 * timeDisplay, and release clears this state.
 */
package com.didi.theonebts.business.list.store;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrotra.foundation.components.list.DataStore;
import com.galrotra.foundation.components.util.BeanUtil;
import com.didi.carmate.common.model.BtsCommonPopupModel;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.net.RequestCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.list.BtsListBaseStore;
import com.didi.theonebts.business.list.BtsPsgRouteListActivity;
import com.didi.theonebts.business.list.item.AddPriceItem;
import com.didi.theonebts.business.list.item.CardItem;
import com.didi.theonebts.business.list.item.EmptyItem;
import com.didi.theonebts.business.list.item.IndexPairItem;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.OrderOperationItem;
import com.didi.theonebts.business.list.item.RichDescItem;
import com.didi.theonebts.business.list.item.RichTitleItem;
import com.didi.theonebts.business.list.item.TagItem;
import com.didi.theonebts.business.list.model.BtsCancelOrderResult;
import com.didi.theonebts.business.list.model.BtsCheckInviteInfo;
import com.didi.theonebts.business.list.model.BtsEmptyBean;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.model.BtsListSimpleInfo;
import com.didi.theonebts.business.list.model.BtsOneFieldResult;
import com.didi.theonebts.business.list.model.BtsPsgListModel;
import com.didi.theonebts.business.list.model.BtsPsgModelRedPointResult;
import com.didi.theonebts.business.list.model.BtsPsgModifyTimeResult;
import com.didi.theonebts.business.list.model.BtsPsgRouteGroupResult;
import com.didi.theonebts.business.list.model.BtsPsgRouteListResult;
import com.didi.theonebts.business.list.model.BtsRouteOrderParam;
import com.didi.theonebts.business.list.model.order.BtsOrderPushNum;
import com.didi.theonebts.business.list.request.BtsCancelInviteOrderRequest;
import com.didi.theonebts.business.list.request.BtsCancelOrderRequest;
import com.didi.theonebts.business.list.request.BtsCheckInviteOrderRequest;
import com.didi.theonebts.business.list.request.BtsOrderPushNumRequest;
import com.didi.theonebts.business.list.request.BtsPassengerModeRedPointRequest;
import com.didi.theonebts.business.list.request.BtsPsgModifyTimeRequest;
import com.didi.theonebts.business.list.request.BtsPsgRouteListGetMoreRequest;
import com.didi.theonebts.business.list.request.BtsPsgWaitForCarRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * pageType, refreshEnabled, listCache, shouldNoIncrementRequest, buildRouteIds, findCardItem and
 * fetchPopupByDate are used here but not declared in this class, so they come from
 * BtsListBaseStore.
 */
public class BtsPsgListStore extends BtsListBaseStore {

    /**
     * Receives the rows built into routeData. setCards hands them over at once, while
     * setCardsWithClone goes through DataStore's deep clone and reports back through a listener.
     */
    private CardStore cardStore;
    /**
     * Created lazily by updateTimeDisplay and dropped in release, so it is null until the first
     * time update.
     */
    private BtsListSimpleInfo timeDisplay;
    /**
     * Starts at -1 and is set only by updateTimeDisplay. handleOrderPushNum refreshes the display
     * only when a polled timeout is below it. For example, with 20 stored, a poll of 18 refreshes
     * the display and a poll of 20 does not.
     */
    private int lastTimeout;
    /**
     * Supplies fromAddress, tag (sent as the ISO code), page, selectedIndex, isCommon and remark
     * for requests. It is null until setOrderParam is called.
     */
    private BtsRouteOrderParam orderParam;
    /**
     * Together with modifyEndTime, this is the window that modifyOrderTime sends. Both stay 0
     * until setModifyTimeRange is called.
     */
    private long modifyStartTime;
    private long modifyEndTime;
    // 新手引导弹窗，release 后重新加载
    private BtsCommonPopupModel passengerlaymanUrl;
    /**
     * This class only resets it, in release.
     */
    private boolean passengerlaymanLoaded;

    public BtsPsgListModel getRouteData() {
        return routeData;
    }

    /**
     * Replaced wholesale by the clone in restoreCache, so callers should not hold on to an earlier
     * instance returned by getRouteData.
     */
    private BtsPsgListModel routeData;


    /**
     * The no-argument Handler binds to the looper of the constructing thread. This class only ever
     * removes its pending messages; it never posts any.
     */
    private Handler handler;
    /**
     * Volatile, so a flag set from one thread is seen by startLoopPushNum on another.
     */
    private volatile boolean loopPaused = false;

    /**
     * The total minutes used as the 100% mark in updateTimeDisplay. It defaults to 30 and is
     * overwritten from orderInfo.offsetTime after each successful first-page load.
     */
    private float maxOffsetTime = 30;
    private static final int MINUTES_PER_DAY = 24 * 60;
    private static final int MINUTES_PER_HOUR = 60;

    public CardStore getCardStore() {
        return cardStore;
    }
    public BtsPsgListStore() {
        super("BtsPsgListStore");
        lastTimeout = -1;
        handler = new Handler();
        routeData = new BtsPsgListModel();
        cardStore = new CardStore();
        // Turns off the base store's refresh flag for this screen.
        refreshEnabled = false;
    }

    /**
     * Loads the next page for an order and date group. When callback is null the response is
     * ignored entirely and routeData is left untouched. A non-null result appends its cards and
     * rows onto the current ones. A null result only sets pageCount to 0 and re-sends the existing
     * rows. Both failure paths report onFail(0).
     */
    public void fetchRouteListMore(final int index, String lastId, long dateId, String groupId, int modelFlag, final int offersType
            , final FetchCallback<BtsPsgListModel> callback) {

        BtsPsgRouteListGetMoreRequest request = new BtsPsgRouteListGetMoreRequest();
        request.lastId = lastId;
        // dateId is sent as its decimal string.
        request.dateId = dateId + "";
        request.orderId = groupId;
        request.start = index;
        request.modelType = modelFlag;
        request.filter = offersType;
        // orderParam must already be set; there is no null check on this path.
        request.setIsoCode(orderParam.tag);
        ResponseCallback<BtsPsgRouteGroupResult> callback1 = new ResponseCallback<BtsPsgRouteGroupResult>() {
            @Override
            public void onSuccess(@Nullable BtsPsgRouteGroupResult result) {
                super.onSuccess(result);
                if (callback != null) {
                    if (result != null) {
                        routeData.setShowFooter(result.isAvailable());
                        // hasMore is stored as pageCount. appendCardItems converts it to a boolean
                        // to decide whether to add the RichTitleItem footer row.
                        routeData.pageCount = result.hasMore;
                        appendGroupResult(result, routeData);
                    } else {
                        routeData.pageCount = 0;
                    }
                    // The caller's onSuccess is deferred until the clone listener fires, after the
                    // rows have been handed to cardStore.
                    cardStore.setCardsWithClone(routeData.getListItems(), new DataStore.OnDataCloneListener() {
                        @Override
                        public void onDataCloneDone() {
                            callback.onSuccess(routeData);
                        }
                    });
                }
            }

            @Override
            public void onFailure(@Nullable BtsPsgRouteGroupResult result) {
                super.onFailure(result);
                if (callback != null) {
                    callback.onFail(0);
                }
            }

            @Override
            public void onError(int errno, String msg) {
                super.onError(errno, msg);
                if (callback != null) {
                    callback.onFail(0);
                }
            }
        };
        ResponseCallbackAdapter<BtsPsgRouteGroupResult> requestCallback
                = new ResponseCallbackAdapter<BtsPsgRouteGroupResult>(callback1) {};
        RpcManager.getInstance().executeRequest(request, requestCallback);
    }

    /**
     * Reads orderParam.selectedIndex before the callee's null check, so orderParam must be set
     * before this is called.
     */
    public void fetchRouteList(boolean isHost, boolean dataLoaded, final int index
            , final FetchCallback<BtsPsgListModel> callback) {
        fetchRouteListWithModelType(isHost, dataLoaded, orderParam.selectedIndex, index, callback);
    }

    /**
     * Loads the first page (or a refresh) of route cards. It stores paging, style, footer and text
     * fields on routeData, merges delta cards into the previous result and rebuilds the rows.
     * Reported failure codes are: -1 for a missing orderInfo, an empty orderId or a network error;
     * -2 for other failure responses; and the raw errNo for the two codes checked in onFailure.
     */
    public void fetchRouteListWithModelType(boolean isHostClick, boolean dataLoaded
            , final int modelFlag, final int index
            , final FetchCallback<BtsPsgListModel> callback) {
        if (orderParam == null) {
            return;
        }
        // pageType 13 keys the cached operation version and is stamped on OrderOperationItem in
        // buildCards.
        pageType = 13;
        routeData.pageIndex = index;
        routeData.setListStyle(modelFlag);
        BtsPsgWaitForCarRequest request = new BtsPsgWaitForCarRequest(orderParam.fromAddress, index);
        request.modelType = modelFlag;
        BtsPsgRouteListResult routeListResult = routeData.getRouteListResult();
        // The face-check flag is sent only when the previously stored result carried faceCheck.
        if (routeListResult != null && routeListResult.faceCheck != null) {
            request.faceCheck = "1";
        }
        request.isInnerList = BtsUtils.boolToInt(isHostClick);
        request.source = orderParam.page;
        request.setIsoCode(orderParam.tag);

        // The request becomes incremental only when the base check allows it, dataLoaded is false
        // and at least one card exists. For example, 3 cards give isDelta 1 plus an idList built
        // from them, while 0 cards give isDelta 0 and "". The server's delta cards are then folded
        // in by mergeRouteResult.
        if (shouldNoIncrementRequest(0) || dataLoaded) {
            request.isDelta = 0;
            request.idList = "";
        } else {
            List<BtsListCardItem> cardList = routeData.getCardList();
            request.isDelta = (cardList != null && cardList.size() >= 1) ? 1 : 0;
            request.idList = (cardList != null && cardList.size() >= 1) ? buildRouteIds(cardList, 0) : "";
        }

        ResponseCallback<BtsPsgRouteListResult> callback1 = new ResponseCallback<BtsPsgRouteListResult>() {
            @Override
            public void onSuccess(@Nullable BtsPsgRouteListResult result) {
                super.onSuccess(result);
                if (callback != null) {
                    if (result != null) {
                        routeData.pageCount = result.hasNext;
                        routeData.setListStyle(result.modelType);
                        routeData.setShowFooter(result.isShowSort == 1);
                        routeData.setToastText(result.topText == null ? "" : result.topText.message);
                        routeData.setBannerText(result.bottomText == null ? "" : result.bottomText.message);
                        // This return runs after pageCount, style, footer, toast and banner text
                        // were already written, so routeData keeps those values even though the
                        // caller sees a failure.
                        if (result.orderInfo == null) {
                            callback.onFail(-1);
                            return;
                        }
                        // hasMore is true exactly when the from and to area ids differ.
                        // appendCardItems later copies it into each CardItem's clicked flag.
                        routeData.setHasMore(result.orderInfo.fromAreaId != result.orderInfo.toAreaId);
                        // This overwrites the banner text set from bottomText, preferring
                        // newOrderId and falling back to orderId. handleOrderPushNum compares this
                        // value with fromAddress, and each CardItem copies it into titleText.
                        if (!TextUtils.isEmpty(result.orderInfo.newOrderId)) {
                            routeData.setBannerText(result.orderInfo.newOrderId);
                        } else {
                            routeData.setBannerText(result.orderInfo.orderId);
                        }
                        // This likewise replaces the topText message stored just above.
                        routeData.setToastText(result.orderInfo.passengerRouteId);
                        routeData.setOperationInfo(result.operationInfo);
                        routeData.setModifyTimeInfo(result.modifyTimeInfo);
                        // Must run before refreshCardsFromData, because buildCards reads the
                        // result now stored on routeData.
                        mergeRouteResult(result, routeData);
                        refreshCardsFromData(routeData);
                        passengerlaymanUrl = result.openGuideUrl;
                        if(result.travelInfo != null){
                            updateTimeDisplay(result.travelInfo.timeout);
                        }
                        // With an empty order id, the cards are rebuilt but not handed to the card
                        // store, and the caller gets onFail(-1) instead of onSuccess.
                        if (result.orderInfo == null || TextUtil.isEmpty(result.orderInfo.orderId)) {
                            callback.onFail(-1);
                            return;
                        }
                        // offsetTime is assigned into a float field and becomes the 100% base for
                        // later calls to updateTimeDisplay.
                        maxOffsetTime = result.orderInfo.offsetTime;
                    } else {
                        // A null result still reaches onSuccess, with the existing rows re-sent
                        // and only the banner and modify-time info cleared.
                        routeData.setBannerText("");
                        routeData.setModifyTimeInfo((BtsPsgRouteListResult.ModifyTimeInfo) null);
                    }
                    cardStore.setCardsWithClone(routeData.getListItems(), new DataStore.OnDataCloneListener() {
                        @Override
                        public void onDataCloneDone() {
                            callback.onSuccess(routeData);
                        }
                    });
                }
            }

            @Override
            public void onError(int errno, String msg) {
                super.onError(errno, msg);
                if (callback != null) {
                    callback.onFail(-1);
                }
            }

            @Override
            public void onFailure(@Nullable BtsPsgRouteListResult result) {
                super.onFailure(result);
                // Only these two error numbers show the server message as a toast and pass errNo
                // through. Every other failure reports -2.
                if (result != null && (result.errNo == 1100100201 || result.errNo == 1100100202)) {
                    if(!TextUtils.isEmpty(result.errMsg)) {
                        ToastHelper.showShortInfo(AppContext.getAppContext(), result.errMsg);
                    }
                    if(callback != null){
                        callback.onFail(result.errNo);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFail(-2);
                }
            }
        };
        ResponseCallbackAdapter<BtsPsgRouteListResult> requestCallback
                = new ResponseCallbackAdapter<BtsPsgRouteListResult>(callback1) {};
        RpcManager.getInstance().executeRequest(request, requestCallback);
    }

    /**
     * Rebuilds rows from the given cards and hands them to cardStore synchronously, without the
     * deep clone used by the fetch paths.
     */
    public void refreshCards(List<BtsListCardItem> cardList, BtsPsgListModel model) {
        buildCards(cardList, model);
        cardStore.setCards(model.getListItems());
    }

    /**
     * Folds a new result into the stored one. When the old result has cards, each delta entry is
     * replaced by the matching old card, found by route id in routeData's card list and updated in
     * place. Non-delta entries are kept as sent. A delta entry with an empty id or no match is
     * dropped. Example: old [A, B] and new [A(delta), C] become [A updated, C]. Either way the new
     * result then replaces the stored one.
     */
    private void mergeRouteResult(BtsPsgRouteListResult newInfo, BtsPsgListModel model) {
        BtsPsgRouteListResult oldInfo = model.getRouteListResult();
        if (oldInfo != null && oldInfo.list != null && oldInfo.list.size() >= 1) {
            List<BtsListCardItem> temp = new ArrayList<BtsListCardItem>();
            if (!CollectionUtil.isEmpty(newInfo.list)) {
                for (BtsListCardItem cardItem : newInfo.list) {
                    if (cardItem.isDelta()) {
                        String targetId = cardItem.getRouteId();
                        if (!TextUtils.isEmpty(targetId)) {
                            BtsListCardItem oldCardItem = findCardItem(routeData.getCardList(), targetId
                                    , 0);
                            if (oldCardItem != null) {
                                // A merged card is marked as no longer new.
                                oldCardItem.isNew = 0;
                                if (cardItem.tripInfo != null) {
                                    // Only these five trip fields are refreshed, so the old card
                                    // keeps its other tripInfo fields.
                                    if (oldCardItem.tripInfo != null) {
                                        oldCardItem.tripInfo.routeStatus = cardItem.tripInfo.routeStatus;
                                        oldCardItem.tripInfo.bywayDegree = cardItem.tripInfo.bywayDegree;
                                        oldCardItem.tripInfo.tripDesc = cardItem.tripInfo.tripDesc;
                                        oldCardItem.tripInfo.extraDesc = cardItem.tripInfo.extraDesc;
                                        oldCardItem.tripInfo.extraDescUrl = cardItem.tripInfo.extraDescUrl;
                                    } else {
                                        oldCardItem.tripInfo = cardItem.tripInfo;
                                    }
                                }
                                if (cardItem.inviteInfo != null) {
                                    if (oldCardItem.inviteInfo != null) {
                                        oldCardItem.inviteInfo.btn = cardItem.inviteInfo.btn;
                                        oldCardItem.inviteInfo.status = cardItem.inviteInfo.status;
                                    } else {
                                        oldCardItem.inviteInfo = cardItem.inviteInfo;
                                    }
                                }
                                oldCardItem.sceneMsg = cardItem.sceneMsg;
                                oldCardItem.extraParams = cardItem.extraParams;
                                oldCardItem.cardType = cardItem.cardType;

                                temp.add(oldCardItem);
                            }
                        }
                    } else {
                        temp.add(cardItem);
                    }
                }
                // The new result's list is rewritten in place, because that same object becomes
                // the stored result below.
                newInfo.list.clear();
                newInfo.list.addAll(temp);
            }

            model.setRouteListResult(newInfo);
        } else {
            model.setRouteListResult(newInfo);
        }
    }

    /**
     * Requires a stored route result with orderInfo, because buildCards dereferences both without
     * checks.
     */
    private void refreshCardsFromData(BtsPsgListModel model) {
        BtsPsgRouteListResult listResult = model.getRouteListResult();
        buildCards(listResult.list, model);
    }

    /**
     * Rebuilds the row list in this order: TagItem when there are head images, then either
     * RichDescItem or AddPriceItem from headerDesc, then an operation item, then exactly one of
     * three things. These are a countdown IndexPairItem, one CardItem per card (plus an optional
     * footer), or an EmptyItem.
     */
    private void buildCards(List<BtsListCardItem> cardList, BtsPsgListModel model) {
        BtsPsgRouteListResult routeResult = model.getRouteListResult();
        List<ListItem> cardItems = new ArrayList<ListItem>();
        // The new list is set on the model before it is filled, so the model holds the same list
        // that the steps below append to.
        model.setListItems(cardItems);

        if (!CollectionUtil.isEmpty(routeResult.headImages)) {
            TagItem tagItem = new TagItem();
            tagItem.richInfo = routeResult.headDescSub;
            tagItem.tags = routeResult.headImages;
            cardItems.add(tagItem);
        }

        if (routeResult.headerDesc != null) {
            // RichDescItem is used only when there is no extra header info. When extra info
            // exists, AddPriceItem is used below instead, and only while the order is not
            // finished. So a finished order with extra info gets neither row.
            if (routeResult.headerExtraInfo == null) {
                RichDescItem richDescItem = new RichDescItem();
                richDescItem.richInfo = routeResult.headerDesc;
                richDescItem.desc = routeResult.headerDesc.icon;
                cardItems.add(richDescItem);
            }
        }

        boolean isFinished = false;
        // A normalized status of 11 counts as finished. markOrderFinished writes "11" to reach
        // this branch.
        int orderStatus = OrderStatusUtils.normalizeStatus(ParseUtils.toInt(routeResult.orderInfo.status)
                , 0);
        if (orderStatus == 11) {
            isFinished = true;
        }

        boolean showRouteList = false;
        if (cardList != null && cardList.size() > 0) {
            showRouteList = true;
        }

        if (!isFinished && routeResult.headerDesc != null) {
            if (routeResult.headerExtraInfo != null) {
                AddPriceItem addPriceItem = new AddPriceItem();
                addPriceItem.richInfo = routeResult.headerDesc;
                addPriceItem.priceText = routeResult.headerExtraInfo.getAddPriceInfo().message;
                addPriceItem.addPriceConfig = routeResult.addPriceConfig;
                addPriceItem.priceTip = model.getBannerText();
                addPriceItem.priceUnit = routeResult.getOrderStatus();
                cardItems.add(addPriceItem);
            }
        }

        if (routeResult.operationInfo != null) {
            String imgUrl = routeResult.operationInfo.imgURL;
            String version = routeResult.operationInfo.version;
            // The operation row is shown only when its version differs from the version cached for
            // pageType, or none is cached, and the image URL is non-empty. For example, a cached
            // "v2" with an incoming "v2" hides it, while an incoming "v3" with an image shows it.
            String oldVersion = listCache.getOperationVersion(pageType);
            boolean showOper = false;
            if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(version)) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    showOper = true;
                }
            }
            if (showOper) {
                OrderOperationItem operationItem = new OrderOperationItem();
                operationItem.operationInfo = routeResult.operationInfo;
                operationItem.operationType = pageType;
                operationItem.enabled = false;
                cardItems.add(operationItem);
            }
        }

        // The countdown takes precedence over the cards. In that branch the stored card list is
        // left unchanged and no card rows are added.
        if (routeResult.travelInfo != null && routeResult.travelInfo.isShowCountDown == 1) {
            IndexPairItem indexPairItem = new IndexPairItem();
            indexPairItem.toIndex = routeResult.travelInfo.timeout;
            indexPairItem.totalTime = routeResult.travelInfo.totalTime;
            cardItems.add(indexPairItem);
        } else if (showRouteList) {
            // The cards are stored on the routeData field, not on the model parameter.
            routeData.setCardList(cardList);
            appendCardItems(model, cardList, cardItems);
        } else {
            routeData.setCardList(new ArrayList<BtsListCardItem>());
            String emptyText = "";
            // List style 2 selects the s2s empty hint; any other style uses the door-to-door hint.
            if (model.getListStyle() == 2) {
                emptyText = ResourceStrings.getString2(R.string.bts_psg_com_route_empty_tip2_s2s);
            } else {
                emptyText = ResourceStrings.getString2(R.string.bts_psg_com_route_empty_tip2_2door);
            }
            EmptyItem emptyItem = new EmptyItem();
            BtsEmptyBean emptyBean = new BtsEmptyBean(R.drawable.bts_xexception_no_order
                    , ResourceStrings.getString2(R.string.bts_psg_com_route_empty_tip1)
                    , emptyText
            );
            emptyItem.emptyType = 2;
            emptyItem.emptyBean = emptyBean;
            cardItems.add(emptyItem);
        }
    }

    /**
     * Forces the stored status to "11" so the rebuild treats the order as finished, which drops
     * the add-price row. The new rows are then pushed synchronously.
     */
    public void markOrderFinished() {
        BtsPsgRouteListResult routeListResult = routeData.getRouteListResult();
        if (routeListResult != null && routeListResult.orderInfo != null) {
            routeListResult.orderInfo.status = "11";
            refreshCardsFromData(routeData);
            cardStore.setCards(routeData.getListItems());
        }
    }

    /**
     * Wraps each card in a CardItem and appends it to cardItems. Every wrapper gets the total
     * count as position and its index as rowIndex. For example, 3 cards give position 3 on all of
     * them and rowIndex 0, 1 and 2. When pageCount converts to false, a RichTitleItem footer row
     * is added after the cards.
     */
    private void appendCardItems(@NonNull BtsPsgListModel model, @NonNull List<BtsListCardItem> cardList, @NonNull List<ListItem> cardItems) {
        if(model == null || cardList == null || cardItems == null){
            return;
        }
        int size = cardList.size();
        for (int i = 0; i < size; i++) {
            CardItem cardItem = new CardItem();
            cardItem.cardItem = cardList.get(i);
            cardItem.position = size;
            cardItem.rowIndex = i;
            cardItem.colIndex = model.getListStyle();
            cardItem.titleText = model.getBannerText();
            cardItem.subtitleText = model.getToastText();
            cardItem.tagText = model.getLastUpdateTime() + "";
            // Requires a stored route result; appendGroupResult reaches here without checking for
            // one.
            cardItem.cardStyle = model.getRouteListResult().showActionBtn;
            // These three flags copy, in order, the model's station-route, two-tab-route and
            // hasMore values.
            cardItem.setHasAnimated(model.isStationRoute());
            cardItem.setHasExposed(model.isTwoTabRoute());
            cardItem.setHasClicked(model.getHasMore());
            cardItems.add(cardItem);
        }

        if (!BtsUtils.intToBoolean(model.pageCount)) {
            RichTitleItem richTitleItem = new RichTitleItem();
            cardItems.add(richTitleItem);
        }
    }

    /**
     * Builds a new card list of the old cards followed by the page's cards. Rows are added only
     * for the new page, onto the existing row list, so earlier rows stay in place. A null page
     * list adds no rows and no footer, because appendCardItems returns early.
     */
    private void appendGroupResult(BtsPsgRouteGroupResult groupResult, BtsPsgListModel model) {
        List<BtsListCardItem> resultCardList = new ArrayList<BtsListCardItem>();
        List<BtsListCardItem> oldCardList = model.getCardList();
        // The stored card list must be non-null here.
        resultCardList.addAll(oldCardList);
        if (groupResult.list != null) {
            resultCardList.addAll(groupResult.list);
        }
        model.setCardList(resultCardList);
        appendCardItems(model, groupResult.list, model.getListItems());
    }


    /**
     * Maps anInt to the request's model type: 1 sends "1" and any other value sends "2". For
     * example, 0 sends "2". Only success is forwarded, so failures and errors never reach
     * callback.
     */
    public void fetchModelRedPoint(int anInt, String orderId, final String updateTime
            , String isoCode, final FetchCallback<BtsPsgModelRedPointResult> callback) {
        BtsPassengerModeRedPointRequest request = new BtsPassengerModeRedPointRequest();
        int modelFlag = 0;
        if (anInt == 1) {
            modelFlag = 1;
        }
        request.modelType = String.valueOf(modelFlag == 1 ? 1 : 2);
        request.orderId = orderId;
        request.updateTime = updateTime;
        request.setIsoCode(isoCode);
        ResponseCallback<BtsPsgModelRedPointResult> callback1 = new ResponseCallback<BtsPsgModelRedPointResult>() {
            @Override
            public void onSuccess(@Nullable BtsPsgModelRedPointResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        };
        ResponseCallbackAdapter<BtsPsgModelRedPointResult> requestCallback
                = new ResponseCallbackAdapter<BtsPsgModelRedPointResult>(callback1) {};
        RpcManager.getInstance().executeRequest(request, requestCallback);
    }



    /**
     * Restores a cached model through an asynchronous deep clone. On success the clone replaces
     * routeData and its rows are pushed before callback.onSuccess, so callback must be non-null. A
     * null clone is only logged and the callback is never called.
     */
    public void restoreCache(BtsPsgListModel model, final FetchCallback<BtsPsgListModel> callback) {
        BeanUtil.deepCloneAsync(model, new BeanUtil.OnBeanListener() {
            @Override
            public void onBeanReady(@NonNull Object original, @Nullable Object cloned) {
                handleCloned((BtsPsgListModel)original, (BtsPsgListModel) cloned);
            }

            public void handleCloned(@NonNull BtsPsgListModel original, @Nullable BtsPsgListModel cloned) {
                if (cloned == null) {
                    LogUtils2.info("PsgListStore userCacheData ---> bean is null!");
                    return;
                }
                routeData = cloned;
                cardStore.setCardsWithClone(routeData.getListItems(), new DataStore.OnDataCloneListener() {
                    @Override
                    public void onDataCloneDone() {
                        callback.onSuccess(routeData);
                    }
                });
            }
        });
    }

    public boolean isLoopPaused() {
        return loopPaused;
    }

    /**
     * Drops any pending handler messages and clears the pause flag, so the next startLoopPushNum
     * is not blocked by a pause.
     */
    public void stopLoopPushNum() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        loopPaused = false;
    }

    /**
     * Pausing also drops pending handler messages. Unpausing only clears the flag and schedules
     * nothing.
     */
    public void setLoopPaused(boolean paused) {
        if(handler != null && paused) {
            handler.removeCallbacksAndMessages(null);
        }
        this.loopPaused = paused;
    }

    /**
     * Makes one status poll for fromAddress. When routeData is not visible, fromAddress is empty
     * or polling is paused, callback.onSuccess(null) runs at once, so callback must be non-null.
     * orderParam must also be set.
     */
    public void startLoopPushNum(final int refreshType, final RequestCallback<BtsOrderPushNum> callback) {
        if (!routeData.isVisible() || TextUtils.isEmpty(orderParam.fromAddress)) {
            LogUtils2.debug("**********loopPushNumInfo --- !shouldContinue***********");
            callback.onSuccess(null);
            return;
        }

        if (loopPaused) {
            LogUtils2.debug("**********loopPushNumInfo --- paused***********");
            callback.onSuccess(null);
            return;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BtsOrderPushNumRequest request = new BtsOrderPushNumRequest(orderParam.fromAddress
                , 0, refreshType);
        request.setIsoCode(getIsoCode());
        ResponseCallback callback1 = new ResponseCallback() {
            @Override
            public void onFinish(BtsBaseObject content) {
                handleOrderPushNum((BtsOrderPushNum) content);
            }

            public void handleOrderPushNum(BtsOrderPushNum result) {
                // The response is dropped without calling callback when the screen is no longer
                // visible or the banner text no longer equals fromAddress. An unavailable result
                // is likewise dropped.
                if (!routeData.isVisible()
                        || !orderParam.fromAddress.equals(routeData.getBannerText())) {
                    return;
                }

                BtsPsgRouteListResult cacheInfo = routeData.getRouteListResult();
                if (result != null && result.isAvailable()) {
                    if (!TextUtils.isEmpty(result.status) && cacheInfo != null && cacheInfo.orderInfo != null) {
                        cacheInfo.orderInfo.status = result.status;
                    }

                    // Visibility is turned off when the timeout reaches 0 or either side lacks
                    // travel info. The next startLoopPushNum then returns early.
                    if (result.travelInfo != null && cacheInfo != null && cacheInfo.travelInfo != null) {
                        cacheInfo.travelInfo.timeout = result.travelInfo.timeout;
                        int timeout = result.travelInfo.timeout;
                        if(timeout < lastTimeout) {
                            updateTimeDisplay(result.travelInfo.timeout);
                        }
                        if(timeout <= 0){
                            routeData.setVisible(false);
                        }
                    } else {
                        routeData.setVisible(false);
                    }

                    // A new order id replaces the banner text, which changes the fromAddress
                    // comparison on the next poll.
                    if (result.travelInfo != null && !TextUtils.isEmpty(result.travelInfo.newOrderId)) {
                        routeData.setBannerText(result.travelInfo.newOrderId);
                    }

                    if(callback != null) {
                        callback.onSuccess(result);
                    }
                }
            }
        };
        ResponseCallbackAdapter requestCallback
                = new ResponseCallbackAdapter<BtsOrderPushNum>(callback1) {};
        RpcManager.getInstance().executeRequest(request, requestCallback);
    }

    /**
     * Clamps negative timeouts to 0, records lastTimeout and computes count as the elapsed
     * percentage of maxOffsetTime, floored at 1. With a base of 30, a timeout of 12 gives 60, and
     * 30 or more gives 1. A base of 0 yields NaN or infinity in double arithmetic, which still
     * ends as 1. label receives the number and value receives the unit string.
     */
    public void updateTimeDisplay(int timeout) {
        if(timeDisplay == null){
            timeDisplay = new BtsListSimpleInfo();
        }
        if(timeout <= 0){
            timeout = 0;
        }
        lastTimeout = timeout;
        double percent = 100.0 * (maxOffsetTime - timeout) / maxOffsetTime;
        int count = (int) percent;
        if(count < 1){
            count = 1;
        }
        // the remainder is rounded to 0, 0.5 or 1 of the larger unit
        float remain = 0;
        String label = "";
        String value = "";
        // Example: 2000 minutes is 1 day and 9 hours, which falls in the 6 to 18 hour band, giving
        // "1.5" days. 1500 minutes is 1 day and 1 hour, giving "1" day.
        if (timeout >= MINUTES_PER_DAY) {
            int days = timeout / MINUTES_PER_DAY;
            int hours = (timeout % MINUTES_PER_DAY) / MINUTES_PER_HOUR;
            if(hours >= 6 && hours < 18){
                remain = 0.5f;
            } else if(hours >= 18){
                remain = 1.0f;
            }
            label = formatTimeValue(days, remain);
            value = ResourceStrings.getString2(R.string.bts_common_time_unit_day);
        } else if (timeout >= MINUTES_PER_HOUR) {
            int hours = timeout / MINUTES_PER_HOUR;
            int minutes = timeout % MINUTES_PER_HOUR;
            if(minutes >= 15 && minutes < 45){
                remain = 0.5f;
            } else if(minutes >= 45){
                remain = 1.0f;
            }
            label = formatTimeValue(hours, remain);

            value = ResourceStrings.getString2(R.string.bts_common_time_unit_hour);
        } else {
            label = String.valueOf(timeout);
            value = ResourceStrings.getString2(R.string.bts_common_time_unit_minute);
        }
        timeDisplay.label = label;
        timeDisplay.value = value;
        timeDisplay.count = count;
    }

    /**
     * The pattern drops a zero fraction and keeps one decimal: 1 + 0 gives "1" and 1 + 0.5 gives
     * "1.5". Only .0 and .5 remainders reach here, so rounding never applies.
     */
    private String formatTimeValue(int place, float remain) {
        DecimalFormat df = new DecimalFormat("#0.#");
        return df.format(place + remain);
    }

    /**
     * Marks routeData visible, which is the first condition startLoopPushNum checks before
     * polling.
     */
    public void pauseLoopPushNum() {
        routeData.setVisible(true);
    }

    /**
     * Besides the base reset, this hides routeData, empties its lists, drops the stored result,
     * unpauses, resets the layman-loaded flag, drops pending handler messages and discards
     * timeDisplay.
     */
    @Override
    public void release() {
        super.release();
        routeData.setVisible(false);
        routeData.clearLists();
        routeData.setRouteListResult((BtsPsgRouteListResult)null);
        loopPaused = false;
        passengerlaymanLoaded = false;
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(timeDisplay != null){
            timeDisplay = null;
        }
    }

    /**
     * On a finished response, action runs first and then callback. An available result goes to
     * onSuccess, an unavailable one goes to onError with its errNo, and a null result triggers
     * only the action. A network error skips action. orderParam must be set for the ISO code.
     */
    public void cancelOrder(String orderId, int cancelType, final RequestCallback<BtsCancelOrderResult> callback, final BtsPsgRouteListActivity.OnRouteAction action) {
        BtsCancelOrderRequest request = new BtsCancelOrderRequest(orderId, cancelType);
        request.setIsoCode(orderParam.tag);

        ResponseCallback<BtsCancelOrderResult> targetCallback = new ResponseCallback<BtsCancelOrderResult>() {
            @Override
            public void onFinish(BtsCancelOrderResult content) {
                handleCancelResult((BtsCancelOrderResult) content);
            }

            @Override
            public void onError(int errnoCode, String msg) {
                if (callback != null) {
                    callback.onError(errnoCode, msg);
                }
            }

            public void handleCancelResult(BtsCancelOrderResult result) {
                if(action != null) {
                    action.onAction();
                }
                if (result != null) {
                    if (result.isAvailable()) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(result.errNo, result.errMsg);
                        }
                    }
                }
            }
        };

        RpcManager.getInstance().executeRequest(request
                , new ResponseCallbackAdapter<BtsCancelOrderResult>(targetCallback) {});
    }

    /**
     * Maps failure responses to onFail(-1) and network errors to onFail(-2). No ISO code is set on
     * this request.
     */
    public void checkInviteOrder(String orderId, final FetchCallback<BtsCheckInviteInfo> callback) {
        BtsCheckInviteOrderRequest cancelRequest = new BtsCheckInviteOrderRequest(orderId);
        ResponseCallback<BtsCheckInviteInfo> demoCallback = new ResponseCallback<BtsCheckInviteInfo>() {
            @Override
            public void onSuccess(@Nullable BtsCheckInviteInfo response) {
                super.onSuccess(response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(@Nullable BtsCheckInviteInfo response) {
                super.onFailure(response);
                if (callback != null) {
                    callback.onFail(-1);
                }
            }

            @Override
            public void onError(int errnoCode, String msg) {
                super.onError(errnoCode, msg);
                if (callback != null) {
                    callback.onFail(-2);
                }
            }

        };

        ResponseCallbackAdapter<BtsCheckInviteInfo> requestCallback
                = new ResponseCallbackAdapter<BtsCheckInviteInfo>(demoCallback) {};
        RpcManager.getInstance().executeRequest(cancelRequest, requestCallback);
    }

    /**
     * action runs before callback on success, failure and error alike, so action must be non-null.
     * Failures report -1 and errors report -2.
     */
    public void cancelInviteOrder(final String orderId, final FetchCallback<BtsOneFieldResult> callback
            , final BtsPsgRouteListActivity.OnRouteAction action) {
        BtsCancelInviteOrderRequest cancelRequest = new BtsCancelInviteOrderRequest(orderId);
        ResponseCallback<BtsOneFieldResult> demoCallback = new ResponseCallback<BtsOneFieldResult>() {
            @Override
            public void onSuccess(@Nullable BtsOneFieldResult response) {
                super.onSuccess(response);
                action.onAction();
                if (callback != null) {
                    callback.onSuccess(response);
                }

            }

            @Override
            public void onFailure(@Nullable BtsOneFieldResult response) {
                super.onFailure(response);
                action.onAction();
                if (callback != null) {
                    callback.onFail(-1);
                }
            }

            @Override
            public void onError(int errnoCode, String msg) {
                super.onError(errnoCode, msg);
                action.onAction();
                if (callback != null) {
                    callback.onFail(-2);
                }
            }

        };

        ResponseCallbackAdapter<BtsOneFieldResult> requestCallback
                = new ResponseCallbackAdapter<BtsOneFieldResult>(demoCallback) {};
        RpcManager.getInstance().executeRequest(cancelRequest, requestCallback);
    }

    /**
     * Chooses page type 13 for the simple style and 9 otherwise, and passes everything else
     * unchanged to the base store's popup fetch.
     */
    public void fetchRouteListForActivity(Activity activity, String date, String time, String isoCode
            , boolean simpleStyle, final FetchCallback callback) {
        if (simpleStyle) {
            fetchPopupByDate(activity, simpleStyle, 13
                    , isoCode, date, time, false, callback);
        } else {
            fetchPopupByDate(activity, simpleStyle, 9
                    , isoCode, date, time, false, callback);
        }
    }

    /**
     * Sends the window stored by setModifyTimeRange, which is 0 to 0 if that was never called. All
     * three outcomes are forwarded unchanged to callback.
     */
    public void modifyOrderTime(String orderId, int modelType, final ResponseCallback<BtsPsgModifyTimeResult> callback) {
        BtsPsgModifyTimeRequest request
                = new BtsPsgModifyTimeRequest(orderId, modifyStartTime, modifyEndTime, modelType);
        ResponseCallback<BtsPsgModifyTimeResult> callback1 = new ResponseCallback<BtsPsgModifyTimeResult>() {
            @Override
            public void onSuccess(@Nullable BtsPsgModifyTimeResult result) {
                super.onSuccess(result);
                if(callback != null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(@Nullable BtsPsgModifyTimeResult result) {
                super.onFailure(result);
                if(callback != null){
                    callback.onFailure(result);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                if(callback != null){
                    callback.onError(errorCode, msg);
                }
            }
        };
        ResponseCallbackAdapter<BtsPsgModifyTimeResult> requestCallback
                = new ResponseCallbackAdapter<BtsPsgModifyTimeResult>(callback1) {};
        RpcManager.getInstance().executeRequest(request, requestCallback);
    }

    public void setModifyTimeRange(long newStart, long newEnd) {
        modifyStartTime = newStart;
        modifyEndTime = newEnd;
    }

    /**
     * This and the following route setters and getters dereference orderParam without a null
     * check.
     */
    public void setRouteFlag(boolean isCommon) {
        orderParam.isCommon = isCommon;
    }

    public void setRouteRemark(String remark) {
        orderParam.remark = remark;
    }

    public void clearRouteRemark() {
        orderParam.remark = "";
    }

    public BtsRouteOrderParam getOrderParam() {
        return orderParam;
    }

    public void setOrderParam(BtsRouteOrderParam orderParam) {
        this.orderParam = orderParam;
    }

    public String getIsoCode(){
        // Falls back to "CN" while no order parameters are set.
        return orderParam != null ? orderParam.tag : "CN";
    }

    public void setRouteModelType(int anInt) {
        orderParam.selectedIndex = anInt;
    }

    public int getRouteModelType() {
        return orderParam.selectedIndex;
    }

    /**
     * Empties the existing card and row lists in place, keeping the same list objects, then pushes
     * the now empty rows to cardStore.
     */
    public void clearRouteData() {
        routeData.getCardList().clear();
        routeData.getListItems().clear();
        cardStore.setCards(routeData.getListItems());
    }

    /**
     * Returns the index of the first TagItem, or -1. buildCards only ever adds a TagItem as its
     * first row, so rows built there give 0 or -1.
     */
    public int findOrderCardIndex() {
        int orderIndex = -1;
        if(routeData != null){
            List<ListItem> dataList = routeData.getListItems();
            for(int i = 0; i < dataList.size(); i++){
                ListItem item = dataList.get(i);
                if(item instanceof TagItem){
                    orderIndex = i;
                    break;
                }
            }
        }
        return orderIndex;
    }

    /**
     * Removes only the row, not the card in routeData's card list. position must be in range, or
     * List.remove throws.
     */
    public void removeCard(int position) {
        if(cardStore != null && routeData != null){
            List<ListItem> dataList = routeData.getListItems();
            dataList.remove(position);
            cardStore.setData(dataList);
        }
    }

    /**
     * Holds the rows shown by the list. It exposes DataStore's direct setter and its deep-clone
     * setter under card-specific names.
     */
    public static class CardStore extends DataStore<List<? extends ListItem>> {
        public CardStore() {
            // Starts with an empty list so the store never holds null before the first load.
            data = new ArrayList<ListItem>();
        }

        public void setCards(List<ListItem> newData) {
            super.setData(newData);
        }

        public void setCardsWithClone(List<ListItem> newData, OnDataCloneListener listener) {
            super.setDataWithDeepClone(newData, listener);
        }
    }
}
