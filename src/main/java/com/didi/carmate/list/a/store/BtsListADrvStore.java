/*
 * Keeps the state of a driver's route list page, turns server page models into display rows, and
 * sends the page's network requests. parseParams reads the launch intent and must run before any
 * request, because it sets the route id, the flags and the trace source that every request and row
 * depends on. loadData stores page-level fields from the response and then hands the model to the
 * base class. buildItems rebuilds the rows and refills cartItems and packItems. loadMore appends
 * further cart rows, using the size of cartItems and its last order id as paging cursors.
 * cartItems mirrors the cart rows held in getItems(), and zhimaAuthCount is recounted after each
 * change to it.
 */
package com.didi.carmate.list.a.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.carmate.common.analysis.AnalysisCodes;
import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.item.BtsListADrvBannerItem;
import com.didi.carmate.list.a.item.BtsListADrvPackCard;
import com.didi.carmate.list.a.item.BtsListADrvRouteGuideItem;
import com.didi.carmate.list.a.card.BtsListSafeTaskCard;
import com.didi.carmate.list.a.item.CartItemViewModel;
import com.didi.carmate.list.a.req.BtsListADrvCancelCheckReq;
import com.didi.carmate.list.a.req.BtsListADrvCancelCheckSimpleReq;
import com.didi.carmate.list.a.req.BtsListADrvReq;
import com.didi.carmate.list.a.req.BtsListADrvStopCarpoolReq;
import com.didi.carmate.list.a.model.BtsListADrvCancelCheckModel;
import com.didi.carmate.list.a.model.BtsListADrvItemInfo;
import com.didi.carmate.list.a.model.BtsListADrvLoadMore;
import com.didi.carmate.list.a.model.BtsListADrvPackItemInfo;
import com.didi.carmate.list.a.model.BtsListADrvPageModel;
import com.didi.carmate.list.a.model.BtsListSafeTaskInfo;
import com.didi.carmate.list.util.BtsListDataHelper;
import com.didi.carmate.list.util.BtsListRecordUtil;
import com.didi.carmate.list.util.BtsListTripCache;
import com.didi.carmate.list.common.item.BtsListFooterItem;
import com.didi.carmate.list.common.item.BtsListNoDataItem;
import com.didi.carmate.list.common.item.BtsListOperationItem;
import com.didi.carmate.list.common.item.BtsListTotalCountItem;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.BtsListSimpleModel;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.list.common.req.BtsListResponseListener;
import com.didi.carmate.list.common.store.BtsBaseListStore;
import com.didi.carmate.list.common.store.BtsListStore;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class BtsListADrvStore extends BtsBaseListStore {
    // req
    private String carpoolId;
    /**
     * Sent only by loadData and cleared to "" after a load succeeds, so later reloads no longer
     * carry it.
     */
    private String orderId;
    /**
     * Like orderId, this is reset to 0 after each successful loadData, so the new-item hint is
     * sent once.
     */
    private int hasNew;
    /**
     * Sent with both loadData and loadMore; setFilter and updateTabState change it, and the change
     * only takes effect on the next request.
     */
    private int filter;
    private String extraParams;

    // control
    private String routeId;
    private String fixedRouteId;
    /**
     * traceId is taken only from the first successful response that is a list, and later loads
     * keep that value.
     */
    private boolean firstLoad = true;
    /**
     * Selects both the source code returned by getSource and the page tag, so it also changes how
     * rows and traces are labelled.
     */
    private boolean isOnceAgain;
    private boolean isSwarm;

    // list
    private List<CartItemViewModel> cartItems = new ArrayList<>();
    // 顺路推荐卡信息
    private List<BtsListADrvPackItemInfo> packItems = new ArrayList<>();

    public BtsListADrvStore(BtsListStore.BtsStoreListener listener) {
        super("BtsListADrvStore", listener);
    }

    /**
     * loadPage runs first so routeId and the trace route id are set before anything else reads
     * getListTag().
     */
    public void parseParams(Context context, Intent intent) {
        loadPage(intent.getStringExtra("route_id"));
        fixedRouteId = intent.getStringExtra("fixed_route_id");
        isOnceAgain = intent.getBooleanExtra("is_once_again", false);
        isSwarm = intent.getBooleanExtra("is_swarm", false);
        extraParams = intent.getStringExtra("extra_params");
        carpoolId = intent.getStringExtra("carpool_id");
        orderId = intent.getStringExtra("order_id");
        key = intent.getStringExtra("from_source");
        msgNum = intent.getStringExtra("msg_num");
        isNewPub = intent.getIntExtra("is_new_pub", 0);

        // getSource reads isOnceAgain, so this line must stay after isOnceAgain is read from the
        // intent.
        trace.setSource(AnalysisCodes.toCode(getSource()));
        trace.setFromSource(AnalysisCodes.toCode(key));
        Logger.getLog().debug(StringUtils2.concat(getClass().getSimpleName(), "*******parseParams********", key, isOnceAgain));
    }

    @Override
    public String getListTag() {
        // The route id doubles as the key for viewed-order and viewed-pack records, the
        // banner-shown record and the cached list.
        return routeId;
    }

    @Override
    public void loadPage(String routeId) {
        // Only stores the id and updates the trace; no request is sent until loadData is called.
        this.routeId = routeId;
        trace.setRouteId(this.routeId);
    }

    /**
     * Taken from the last successful loadData and sent as degreeNum by cancelCheck; it is 0 before
     * any load succeeds.
     */
    private int bywayNum;
    private List<BtsOpBean> h5Float;

    private BtsUserAliInfo userAliInfo;

    private int tripState;
    public int getTripState() {
        return tripState;
    }

    public BtsUserAliInfo getUserAliInfo() {
        return userAliInfo;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public List<BtsOpBean> getOperationInfo() {
        return h5Float;
    }

    private BtsListSafeTaskInfo.SafeTaskGuide safeTaskGuide;
    public BtsListSafeTaskInfo.SafeTaskGuide getSafeTaskGuide() {
        return safeTaskGuide;
    }

    public String getModifyTimeToast() {
        return modifyTimeToast;
    }

    public String getModifySeatToast() {
        return modifySeatToast;
    }

    /**
     * Replaced on every successful loadData, so both getters return null before the first response
     * or when the response has no auto-invite block.
     */
    private BtsListADrvPageModel.BtsAutoInviteInfo autoInviteInfo;
    public String getAutoInviteStatus() {
        return autoInviteInfo != null ? autoInviteInfo.getStatus() : null;
    }

    public String getAutoInviteKey() {
        return autoInviteInfo != null ? autoInviteInfo.key : null;
    }

    /**
     * Requests the first page with all current filters; any paging fields on the request are left
     * unset, which is why resetPaging simply calls this method.
     */
    public void loadData() {
        BtsListADrvReq req = new BtsListADrvReq(routeId);
        req.filter = filter;
        req.hasNew = hasNew;
        req.isOnceAgain = isOnceAgain;
        req.isSwarm = isSwarm;
        req.extraParams = extraParams;
        req.carpoolId = carpoolId;
        req.oid = orderId;
        req.sortType = sortType;
        // Stays true until one of the callbacks below clears it; isIdle reports the opposite.
        loading = true;

        Logger.getLog().debug(StringUtils2.concat("driver list loadData req:", req));
        BtsListResponseListener listener = new BtsListResponseListener<BtsListADrvPageModel>(innerCallback) {

            @Override
            public void deliverSuccess(BtsListADrvPageModel model) {
                loading = false;
                // These fields are assigned before super.deliverSuccess. buildCartItems copies
                // getUserAliInfo() into each row, so setting userAliInfo first makes it current
                // for any rows built after this point.
                h5Float = model.h5Float;

                safeTaskGuide = null;
                if (model.safeTaskInfo != null) {
                    safeTaskGuide = model.safeTaskInfo.safeTaskGuide;
                }
                modifyTimeToast = model.tripInfo != null ? model.tripInfo.modifyTimeToast : null;
                modifySeatToast = model.tripInfo != null ? model.tripInfo.modifySeatToast : null;

                autoInviteInfo = model.autoInviteInfo;
                userAliInfo = model.userAliInfo;

                super.deliverSuccess(model);
                Logger.getLog().debug(StringUtils2.concat("driver list req onRequestSuccess", model));

                bywayNum = model.bywayNum;
                // Cleared only after super.deliverSuccess has run, so the response was already
                // handled with the old values still in place.
                orderId = "";
                hasNew = 0;
                if (model.tripInfo != null) {
                    // When the response has no tripInfo, tripState keeps its previous value, but
                    // the static tollRemind below is overwritten with null.
                    tripState = model.tripInfo.state;
                }

                BtsListTripCache.tollRemind = model.tripInfo != null ? model.tripInfo.tollRemind : null;

                // isList() must be true as well as firstLoad, so a non-list response leaves
                // firstLoad set and a later list response can still supply traceId.
                if (model.isList() && firstLoad) {
                    traceId = model.traceId;
                    firstLoad = false;
                }

                Logger.getLog().debug(StringUtils2.concat(getClass().getSimpleName(), "*******get list size********"
                        + cartItems.size()));
            }

            @Override
            public void deliverFailure(int code, String msg, BtsListADrvPageModel model) {
                loading = false;
                super.deliverFailure(code, msg, model);
            }
        };
        Logger.getRequestSender().send(req, listener);
    }

    /**
     * Pages by position and cursor: start is the number of cart rows already held, and lastId is
     * the order id of the last of them (for example 20 and that row's order id).
     */
    public void loadMore() {
        BtsListADrvReq req = new BtsListADrvReq(routeId);
        req.filter = filter;
        req.start = getCartItemCount();
        req.lastId = getLastOrderId();
        req.sortType = sortType;
        req.carpoolId = carpoolId;
        req.isOnceAgain = isOnceAgain;
        req.isSwarm = isSwarm;
        req.extraParams = extraParams;
        Logger.getLog().debug(StringUtils2.concat("driver list loadMore req:", req));
        BtsListResponseListener listener = new BtsListResponseListener<BtsListADrvLoadMore>(innerCallback) {
            @Override
            public void deliverSuccess(BtsListADrvLoadMore model) {
                Logger.getLog().debug(StringUtils2.concat("driver list req onRequestSuccess", model));
                // The new rows are appended to both getItems() and cartItems so the two stay in
                // step; the Zhima count and the cached list are refreshed only when rows were
                // actually added.
                List<CartItemViewModel> more = buildCartItems(model.list, model.traceId);
                if (!CollectionUtils.isEmpty(more)) {
                    getItems().addAll(more);
                    cartItems.addAll(more); // update cart item list

                    updateZhimaCount();

                    BtsListDataHelper.getInstance().updateCachedList(cartItems, getListTag());
                }

                // A hasNext of 0 marks the last page, so the footer goes after the newly added
                // rows.
                if (model.hasNext == 0) {
                    getItems().add(new BtsListFooterItem(
                            BtsListADrvStore.this.getSource()));
                }
                // The adapter gets the updated rows before the base success handling runs.
                getAdapter().setItems(getItems());

                super.deliverSuccess(model);
            }
        };
        Logger.getRequestSender().send(req, listener);
    }

    public void cancelCheck() {
        BtsListADrvCancelCheckReq cancelReq = new BtsListADrvCancelCheckReq(routeId);
        // bywayNum holds the count from the most recent successful loadData.
        cancelReq.degreeNum = bywayNum;

        Logger.getLog().debug(StringUtils2.concat("driver cancelCheck req:", cancelReq));

        BtsListResponseListener listener = new BtsListResponseListener<BtsListADrvCancelCheckModel>(
                innerCallback) {};
        Logger.getRequestSender().send(cancelReq, listener);
    }

    public void cancelCheckByType() {
        BtsListADrvCancelCheckSimpleReq checkReq = new BtsListADrvCancelCheckSimpleReq(routeId);

        Logger.getLog().debug(StringUtils2.concat("driver cancelCheck req:", checkReq));

        BtsListResponseListener listener = new BtsListResponseListener<BtsListSimpleModel>(innerCallback) {};

        // Type 18 tags this response for the shared innerCallback; stopCarpool uses 19 on the same
        // kind of listener.
        listener.type = 18;
        Logger.getRequestSender().send(checkReq, listener);
    }

    public void stopCarpool(String orderId) {
        BtsListADrvStopCarpoolReq stopReq = new BtsListADrvStopCarpoolReq(routeId, orderId);

        Logger.getLog().debug(StringUtils2.concat("driver stopCarpool req:", stopReq));

        BtsListResponseListener listener = new BtsListResponseListener<BtsListSimpleModel>(innerCallback) {};

        listener.type = 19;
        Logger.getRequestSender().send(stopReq, listener);
    }

    // Helpers ==================================
    private String getLastOrderId() {
        // An empty list yields an empty cursor, so loadMore sends "" as lastId.
        if (CollectionUtils.isEmpty(cartItems)) {
            return "";
        }

        // 从cartItems里取最后一个行程的orderId做参数
        CartItemViewModel item = cartItems.get(cartItems.size() - 1);
        // If the last row has no tripInfo the cursor falls back to "", even when earlier rows have
        // order ids.
        if (item.itemInfo.tripInfo != null) {
            return item.itemInfo.tripInfo.orderId;
        } else {
            return "";
        }
    }

    private String modifyTimeToast, modifySeatToast;

    @Override
    protected List<ListItemModel> buildItems(BtsListBaseObject object) {
        // Both record lists are emptied first, so after a rebuild they hold only this page's data
        // and paging restarts from zero.
        cartItems.clear();
        packItems.clear();

        List<ListItemModel> mList = new ArrayList<>();

        BtsListADrvPageModel pageModel = (BtsListADrvPageModel) object;

        //自动邀约banner
        if (pageModel.autoInviteInfo != null
                && pageModel.autoInviteInfo.banner != null
                && BtsListRecordUtil.shouldShowAutoInviteBanner(getListTag())) {
            mList.add(new BtsListADrvBannerItem(pageModel.autoInviteInfo.banner));

            BtsListRecordUtil.setAutoInviteBannerShown(getListTag());
        }

        //安全协助卡
        if (pageModel.safeTaskInfo != null && pageModel.safeTaskInfo.safeTaskBanner != null) {
            Context context = AppContext.getContext();
            mList.add(new BtsListSafeTaskCard(pageModel.safeTaskInfo.safeTaskBanner,
                    context.getResources().getDimensionPixelSize(
                            ListResources.Dimen.bts_list_item_margin_left_right)));
        }

        // route guide card
        if (pageModel.routeGuideInfo != null) {
            mList.add(new BtsListADrvRouteGuideItem(pageModel.routeGuideInfo, getTrace()));
        }

        // no list data
        if (CollectionUtils.isEmpty(pageModel.list)
                && CollectionUtils.isEmpty(pageModel.packOrders)) {
            BtsListNoDataItem noData = new BtsListNoDataItem(getSource());
            noData.richInfo = new BtsRichInfo(
                    ResUtils.getString(ListResources.Strings.bts_driver_publish_route_no_data_h1));
            noData.hints = Arrays.asList(
                    ResUtils.getString(ListResources.Strings.bts_driver_publish_route_no_data_h2));
            mList.add(noData);

        } else { // list data
            Logger.getLog().debug(StringUtils2.concat("driver constructList"));
            if (pageModel.operationInfo != null
                    && !pageModel.operationInfo.isEmpty()) {
                BtsListOperationItem operation = new BtsListOperationItem(pageModel.operationInfo);
                operation.source = getSource();
                operation.isVisible = true;
                mList.add(operation);
            }

            // The count row appears only for a positive total, so a total of 0 adds no row.
            if (pageModel.totalSize > 0) {
                mList.add(new BtsListTotalCountItem(
                        CollectionUtil.isTrue(pageModel.isEnterprise), pageModel.totalSize, isOnceAgain));
            }

            ListItemModel packCard;
            // buildPackCard returns null for an empty pack list, so the pack card, when present,
            // sits above the cart rows.
            if ((packCard = buildPackCard(pageModel.packOrders, pageModel.traceId)) != null) {
                mList.add(packCard);
            }

            // record pack infos
            if (pageModel.packOrders != null) {
                // The same objects that buildPackCard may have just marked as viewed are the ones
                // recorded here.
                packItems.addAll(pageModel.packOrders);
            }

            List<CartItemViewModel> list = buildCartItems(pageModel.list, pageModel.traceId);
            mList.addAll(list);

            // record cart infos
            cartItems.addAll(list);
            // cartItems was cleared above, so it being non-empty means list is non-empty and
            // list.get(0) is valid.
            if (!cartItems.isEmpty()) {
                list.get(0).isFirst = true;
            }

            // The first page replaces the cached list for this route through cacheList; loadMore
            // extends it with updateCachedList.
            BtsListDataHelper.getInstance().cacheList(list, getListTag());

            // footer
            if (pageModel.hasNext == 0) {
                mList.add(new BtsListFooterItem(getSource()));
            }
        }
        // Runs on both branches; after the empty state cartItems is empty, so the count becomes 0.
        updateZhimaCount();
        return mList;
    }

    /**
     * card.packItems is the very list passed in, so marking a pack as viewed changes the caller's
     * objects. The flag is only ever set to 1 and never cleared here.
     */
    private ListItemModel buildPackCard(List<BtsListADrvPackItemInfo> list, String traceId) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        BtsListADrvPackCard card = new BtsListADrvPackCard();
        card.listTag = getListTag();
        card.source = getSource();
        card.traceId = traceId;
        card.packItems = list;
        card.trace = getTrace();

        Set<String> viewedItems = BtsListRecordUtil.getViewedPackIds(getListTag());
        // handle viewed flag
        if (!CollectionUtils.isEmpty(viewedItems)) {
            for (BtsListADrvPackItemInfo pack : card.packItems) {
                // Packs that are null or have an empty packId are skipped, so they are never
                // marked as viewed.
                if (pack == null || TextUtils.isEmpty(pack.packId)) continue;

                if (viewedItems.contains(pack.packId)) {
                    // markViewed item
                    pack.isViewed = 1;
                }
            }
        }

        return card;
    }

    /**
     * Makes one row per entry, including null entries, and marks a row as viewed when its order id
     * is among the ids recorded as viewed for this route. An empty or null input gives an empty
     * list, never null.
     */
    private List<CartItemViewModel> buildCartItems(List<BtsListADrvItemInfo> items, String traceId) {
        List<CartItemViewModel> list = new ArrayList<>();

        if (CollectionUtils.isEmpty(items)) {
            return list;
        }

        Set<String> viewedItems = BtsListRecordUtil.getViewedOrderIds(getListTag());

        for (BtsListADrvItemInfo info : items) {
            CartItemViewModel viewModel = new CartItemViewModel(info);
            viewModel.listTag = getListTag();
            viewModel.userAliInfo = getUserAliInfo();
            viewModel.source = getSource();
            viewModel.traceId = traceId;

            // set status
            String orderId = info != null ? info.getOrderId() : null;
            // A null info or an empty order id can never match, so those rows stay unviewed.
            if (viewedItems != null && !TextUtils.isEmpty(orderId) && viewedItems.contains(orderId)) {
                viewModel.markViewed();
            }
            list.add(viewModel);
        }

        return list;
    }

    // 从列表中移除某项
    public boolean removeCartItem(String orderId) {
        int pos = indexOfItemByOrder(orderId);
        if (pos == -1) {
            return false;
        }

        ListItemModel itemModel = (ListItemModel) getItems().get(pos);
        removeItem(pos);
        // Removal from cartItems goes by object identity from the display row, which works because
        // both lists hold the same view-model instances.
        cartItems.remove(itemModel);

        updateZhimaCount();
        return true;
    }

    private int zhimaAuthCount;

    public int getZhimaAuthCount() {
        return zhimaAuthCount;
    }

    /**
     * Counts cart rows whose Zhima info reports peer auth; for example, 3 carts of which 2 have
     * peer auth give 2. Null rows and rows missing item info or Zhima info are not counted.
     */
    private void updateZhimaCount() {
        if (CollectionUtils.isEmpty(cartItems)) {
            zhimaAuthCount = 0;
            return;
        }

        int authCount = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            CartItemViewModel cart = cartItems.get(i);
            if (cart != null
                    && cart.itemInfo != null
                    && cart.itemInfo.zhimaInfo != null
                    && cart.itemInfo.zhimaInfo.isPeerAuth()) {
                authCount ++;
            }
        }
        zhimaAuthCount = authCount;
    }

    // 根据orderId寻找某项并标记为已看
    public int indexOfCartItemByOrder(String orderId) {
        for (int i = 0; i < getItems().size(); i++) {
            ListItemModel item = (ListItemModel) getItems().get(i);
            if (item instanceof CartItemViewModel) {
                CartItemViewModel vm = (CartItemViewModel) item;
                if (vm.itemInfo != null
                        && TextUtils.equals(vm.itemInfo.getOrderId(), orderId)) {
                    vm.markViewed();
                    return i;
                }
            }
        }
        return -1;
    }

    // 只检查第一个顺路推荐卡，匹配就返回位置
    public int indexOfPackCard(String traceId) {
        for (int i = 0; i < getItems().size(); i++) {
            ListItemModel item = (ListItemModel) getItems().get(i);
            if (item instanceof BtsListADrvPackCard) {
                if (((BtsListADrvPackCard) item).matchTraceId(traceId)) {
                    return i;
                }
                break;
            }
        }
        return -1;
    }

    // 根据orderId寻找某项
    public int indexOfItemByOrder(String orderId) {
        for (int i = 0; i < getItems().size(); i++) {
            ListItemModel item = (ListItemModel) getItems().get(i);
            if (item.getType() == 4) {
                CartItemViewModel vm = (CartItemViewModel) item;
                if (TextUtils.equals(vm.itemInfo.getOrderId(), orderId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public String getSource() {
        // The once-again flag picks between two fixed source codes; getCurrentPage returns the
        // same value.
        return isOnceAgain ? "314" : "301";
    }

    public boolean isOnceAgain() {
        return isOnceAgain;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public int getCartItemCount() {
        return cartItems.size();
    }

    public int getPackItemCount() {
        return packItems.size();
    }

    /**
     * Null entries are logged and skipped, so the result can be shorter than getPackItemCount(). A
     * pack with a null or empty id still contributes that id.
     */
    public List<String> getPackIds() {
        List<String> ids = new ArrayList<>(getPackItemCount());
        for (int i = 0; i < packItems.size(); i++) {
            BtsListADrvPackItemInfo info = packItems.get(i);
            if (info == null) {
                Logger.getLog().warn("bts list drv store pack list item is null");
                continue;
            }
            ids.add(info.packId);
        }

        return ids;
    }

    public boolean isCartEmpty() {
        return cartItems.isEmpty();
    }

    public int indexOfCartItem(CartItemViewModel vm) {
        return cartItems.indexOf(vm);
    }

    private String traceId;
    private int isNewPub;
    private String msgNum;

    public boolean isNewPublish() {
        return isNewPub == 1;
    }

    public boolean isSwarm() {
        return isSwarm;
    }

    private boolean loading;
    private int sortType;

    public boolean isIdle() {
        return !loading;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    // 重新加载从第一页起
    public void resetPaging() {
        loadData();
    }

    public TraceService getTraceService() {
        return trace;
    }

    public String getCurrentPage() {
        return getSource();
    }

    public int getCardNum() {
        return getCartItemCount();
    }

    public void updateTabState(int filter) {
        setFilter(filter);
    }

    public String getPageTag() {
        return isOnceAgain ? "/beatles/driver_onceagain_list" : "/beatles/driver_list";
    }

    /**
     * The operations event is reported only while the last response carried a non-empty h5Float
     * list.
     */
    public String getOpEvent() {
        return CollectionUtils.isEmpty(h5Float) ? null : "op_list_drv_op_field";
    }

    // 顺路推荐卡里含 packId 时返回卡片位置
    public int indexOfPack(String packId) {
        for (int i = 0; i < getItems().size(); i++) {
            ListItemModel item = getItems().get(i);
            if (item instanceof BtsListADrvPackCard && ((BtsListADrvPackCard) item).packItems != null) {
                for (BtsListADrvPackItemInfo pack : ((BtsListADrvPackCard) item).packItems) {
                    if (pack != null && TextUtils.equals(pack.packId, packId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
