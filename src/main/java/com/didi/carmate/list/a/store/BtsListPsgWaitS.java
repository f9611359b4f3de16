/*
 * Backs a passenger wait list by turning a page model into list items and keeping them in step
 * with a second list, psgCards, which holds only the entries built from the wait list (passenger
 * cards, H5 items and operation banners). buildItems lays out an optional safe-task banner, an
 * optional match-info card, the wait-list entries and a trailing footer. removeByRouteId,
 * removeItem and loadMore change the shown items and psgCards together, and each one recomputes
 * the cached peer-auth count afterwards. loadMore and checkStatus send requests and report results
 * through innerCallback, tagging status results with the route id and trigger they were asked for.
 */
package com.didi.carmate.list.a.store;

import android.text.TextUtils;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.card.BtsListFooterCard;
import com.didi.carmate.list.a.card.BtsListMatchInfoCard;
import com.didi.carmate.list.a.card.BtsListPsgCard;
import com.didi.carmate.list.a.card.BtsListSafeTaskCard;
import com.didi.carmate.list.a.request.BtsListCheckStatusRequest;
import com.didi.carmate.list.a.req.BtsListPsgWaitRequest;
import com.didi.carmate.list.a.model.BtsListAPsgCardModel;
import com.didi.carmate.list.a.model.BtsListAPsgCheckStatusResult;
import com.didi.carmate.list.a.model.BtsListAPsgLoadMore;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;
import com.didi.carmate.list.util.BtsListDataHelper;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.list.common.req.BtsListResponseListener;
import com.didi.carmate.list.common.store.BtsListStore;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客等待列表
 */
public class BtsListPsgWaitS extends BtsListStore {

    private TraceService traceService;
    private String pageName;
    private boolean hasMore;

    /**
     * Position of the footer that the last load-more took off the end of the list, or -1 when none
     * was removed; buildItems also resets it to -1.
     */
    private int removedIndex = -1;

    private BtsUserAliInfo userAliInfo;
    private BtsListAPsgPageModel.BtsMatchInfo matchInfo;

    private int drvLevel;
    /**
     * Cached count of passenger cards with peer authentication, kept current by
     * updatePeerAuthCount after every change to psgCards.
     */
    private int peerAuthCount;

    /**
     * Holds only the wait-list entries, in display order, without the safe-task, match-info or
     * footer items, so its indexes are offset from those of getItems().
     */
    private List<ListItemModel> psgCards = new ArrayList<>();

    public BtsListPsgWaitS(BtsStoreListener storeListener, String pageName, TraceService traceService) {
        super("bts_list_psg_wait", storeListener);
        this.pageName = pageName;
        this.traceService = traceService;
    }

    /**
     * The page-level fields are copied before the model is handed to innerCallback, so they are
     * already set when the model is delivered; hasMore is true only when the flag equals 1.
     */
    public void setPageModel(BtsListAPsgPageModel pageModel) {
        this.hasMore = pageModel.hasMore == 1;
        this.userAliInfo = pageModel.userAliInfo;
        this.drvLevel = pageModel.isDrvLevel;
        this.matchInfo = pageModel.matchInfo;

        innerCallback.deliverSuccess(pageModel);
    }

    @Override
    public void reset() {
        // updatePeerAuthCount runs after the clear, so it takes its empty branch and sets the
        // count to 0.
        psgCards.clear();
        clearItems();
        updatePeerAuthCount();
    }

    public String getPageName() {
        return pageName;
    }

    public TraceService getTraceService() {
        return traceService;
    }

    public BtsUserAliInfo getUserAliInfo() {
        return userAliInfo;
    }

    public BtsListAPsgPageModel.BtsMatchInfo getMatchInfo() {
        return matchInfo;
    }

    public int getDrvLevel() {
        return drvLevel;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getRemovedIndex() {
        return removedIndex;
    }

    /**
     * Counts every wait-list entry, including H5 items and banners, while getPsgCardCount counts
     * passenger cards only; with 3 passenger cards and 1 banner these return 4 and 3.
     */
    public int getCardCount() {
        return psgCards != null ? psgCards.size() : 0;
    }

    public int getPsgCardCount() {
        if (CollectionUtils.isEmpty(psgCards)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < psgCards.size(); i++) {
            if (psgCards.get(i) instanceof BtsListPsgCard) {
                count++;
            }
        }
        return count;
    }

    // 同行认证数
    public int getPeerAuthCount() {
        return peerAuthCount;
    }

    /**
     * A passenger card counts only when its itemInfo and zhimaInfo are both present and report
     * peer authentication; a missing part counts as not authenticated.
     */
    private void updatePeerAuthCount() {
        if (CollectionUtils.isEmpty(psgCards)) {
            peerAuthCount = 0;
            return;
        }
        int count = 0;
        for (int i = 0; i < psgCards.size(); i++) {
            ListItemModel model = psgCards.get(i);
            if (model instanceof BtsListPsgCard) {
                BtsListPsgCard card = (BtsListPsgCard) model;
                if (card.itemInfo != null
                        && card.itemInfo.zhimaInfo != null
                        && card.itemInfo.zhimaInfo.isPeerAuth()) {
                    count++;
                }
            }
        }
        peerAuthCount = count;
    }

    /**
     * Returns the first shown item of the given type, or -1 when the list is empty or nothing
     * matches; null items are skipped. Callers use type 1 for the footer and type 19 for the
     * match-info card.
     */
    public int findTypeIndex(int type) {
        List<ListItemModel> dataSource = getItems();
        if (CollectionUtils.isEmpty(dataSource)) {
            return -1;
        }
        for (int i = 0; i < dataSource.size(); i++) {
            ListItemModel model = dataSource.get(i);
            if (model != null && model.getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans from the end for the last passenger card, skipping any H5 items or banners after it.
     * If that card has no trip info it returns "" and does not look further back. The result
     * serves as the paging cursor in loadMore.
     */
    private String getLastRouteId() {
        if (CollectionUtils.isEmpty(psgCards)) {
            return "";
        }

        ListItemModel model;
        for (int i = psgCards.size() - 1; i >= 0; i--) {
            model = psgCards.get(i);
            if (model instanceof BtsListPsgCard) {
                BtsListPsgCard card = (BtsListPsgCard) model;
                if (card == null || card.itemInfo == null || card.itemInfo.tripInfo == null) {
                    return "";
                }
                return card.itemInfo.tripInfo.routeId;
            }
        }
        return "";
    }

    /**
     * Returns the footer's index so the caller can refresh that row, or -1 when there is no type-1
     * item or that item is not a BtsListFooterCard.
     */
    public int updateFooterState(int state) {
        int index = findTypeIndex(1);
        List<ListItemModel> list = getItems();
        if (index < 0 || index >= list.size()) {
            return -1;
        }

        ListItemModel itemModel = list.get(index);
        if (!(itemModel instanceof BtsListFooterCard)) {
            return -1;
        }
        ((BtsListFooterCard) itemModel).setState(state);
        return index;
    }

    /**
     * The new match info is stored even when no card is found, so getMatchInfo reflects it either
     * way; only the card update depends on the lookup.
     */
    public int updateMatchInfo(BtsListAPsgPageModel.BtsMatchInfo matchInfo) {
        this.matchInfo = matchInfo;
        int index = findTypeIndex(19);
        List<ListItemModel> list = getItems();
        if (index < 0 || index >= list.size()) {
            return -1;
        }

        ListItemModel itemModel = list.get(index);
        if (!(itemModel instanceof BtsListMatchInfoCard)) {
            return -1;
        }
        ((BtsListMatchInfoCard) itemModel).setMatchInfo(matchInfo);
        return index;
    }

    /**
     * The index refers to whichever list was searched. With a safe-task banner and a match-info
     * card ahead of the wait list, the passenger card at psgCards index 0 sits at getItems() index
     * 2.
     */
    public int findRouteIndex(String routeId, boolean inPsgCards) {
        List<ListItemModel> dataSource = inPsgCards ? psgCards : getItems();
        int size = dataSource.size();

        for (int i = 0; i < size; i++) {
            ListItemModel model = dataSource.get(i);
            if (model instanceof BtsListPsgCard) {
                BtsListPsgCard card = (BtsListPsgCard) model;
                if (card == null || card.itemInfo == null || card.itemInfo.tripInfo == null) {
                    continue;
                }
                if (TextUtils.equals(card.itemInfo.tripInfo.routeId, routeId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns a 1-based position counted over passenger cards only, ignoring H5 items and banners.
     * For psgCards [passenger A, banner, passenger B], route B gives 2. The counter goes up before
     * the trip-info check, so cards without trip info still take a position.
     */
    public int findPsgRouteIndex(String routeId) {
        List<ListItemModel> dataSource = psgCards;
        int size = dataSource.size();

        int i = 0;
        for (int index = 0; index < size; index++) {
            ListItemModel model = dataSource.get(index);
            if (model instanceof BtsListPsgCard) {
                i++;
                BtsListPsgCard card = (BtsListPsgCard) model;
                if (card == null || card.itemInfo == null || card.itemInfo.tripInfo == null) {
                    continue;
                }
                if (TextUtils.equals(card.itemInfo.tripInfo.routeId, routeId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Finds the route among the shown items and drops that same object from psgCards. If psgCards
     * is then empty, the match-info card is flagged as having an empty wait list and the footer is
     * removed together with the card. A lookup result of -1 is returned unchanged.
     */
    public synchronized int removeByRouteId(String routeId) {
        int index = findRouteIndex(routeId, false);
        if (index < 0 || index >= getItems().size()) {
            return index;
        }

        ListItemModel target = getItems().get(index);

        psgCards.remove(target);
        updatePeerAuthCount();

        if (CollectionUtils.isEmpty(psgCards)) {
            int infoIndex = findTypeIndex(19);
            int footerIndex = findTypeIndex(1);
            if (infoIndex >= 0) {
                ListItemModel infoModel = getItems().get(infoIndex);
                if (infoModel instanceof BtsListMatchInfoCard) {
                    ((BtsListMatchInfoCard) infoModel).waitListEmpty = true;
                }
            }

            // The higher index is removed first so the lower one stays valid. For the card at 2
            // and the footer at 3, 3 is removed and then 2.
            if (footerIndex > index) {
                getItems().remove(footerIndex);
                getItems().remove(index);
            } else {
                // Here the footer, if any, lies before the card, so removing the card first does
                // not shift footerIndex; -1 means there is no footer.
                getItems().remove(index);
                if (footerIndex >= 0) {
                    getItems().remove(footerIndex);
                }
            }
        } else {
            getItems().remove(index);
        }

        // The adapter gets the changed list only after every removal has been made.
        getAdapter().setData(getItems());
        return index;
    }

    /**
     * The target is read before super removes it, so the same object can then be dropped from
     * psgCards; removing a non-wait-list item leaves psgCards unchanged.
     */
    @Override
    public void removeItem(int index) {
        if (index < 0 || index >= getItems().size()) {
            return;
        }

        ListItemModel target = getItems().get(index);
        super.removeItem(index);
        psgCards.remove(target);
        updatePeerAuthCount();
    }

    @Override
    protected List<ListItemModel> buildItems(BtsListBaseObject pageModel) {
        // psgCards and removedIndex are reset because the whole list is rebuilt; buildPsgCards
        // appends to psgCards, so without this clear the entries from the previous page would
        // remain.
        psgCards.clear();
        removedIndex = -1;
        List<ListItemModel> source = new ArrayList<>();
        if (pageModel == null) {
            return source;
        }

        // Any exception, such as a model that is not a BtsListAPsgPageModel, is logged, and the
        // items added before the failure are still returned.
        try {
            BtsListAPsgPageModel model = (BtsListAPsgPageModel) pageModel;
            // An empty wait list also marks the match-info card, and in that case no wait-list
            // entries or footer are added.
            boolean isWaitListEmpty = CollectionUtils.isEmpty(model.waitList);

            // 安全任务横幅
            if (model.safeTaskInfo != null && model.safeTaskInfo.safeTaskBanner != null) {
                int leftMargin = AppContext.getContext().getResources().getDimensionPixelSize(ListResources.Dimen.bts_list_psg_card_horizontal_margin);
                source.add(new BtsListSafeTaskCard(model.safeTaskInfo.safeTaskBanner, leftMargin));
            }

            // 匹配信息
            if (model.matchInfo != null) {
                BtsListMatchInfoCard card = new BtsListMatchInfoCard(model.matchInfo);
                card.waitListEmpty = isWaitListEmpty;
                source.add(card);
            }

            // 如果没有待选行程，不描画下面的模块
            if (!isWaitListEmpty) {
                source.addAll(buildPsgCards(model.waitList, model.hasMore == 1));
                BtsListDataHelper.getInstance().update(psgCards);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getLogService().error("类型转换错误：BtsListBaseModel can't cast to BtsListAPsgPageModel...");
        }

        // Runs outside the try block, so the count matches psgCards even when building failed part
        // way.
        updatePeerAuthCount();
        return source;
    }

    /**
     * Maps type 1 to a passenger card (this needs itemInfo), type 2 to its H5 item and type 3 to
     * its operation banner. Null entries, null payloads and other types are skipped. Each accepted
     * entry goes into both the returned list and psgCards, which this method never clears, so
     * load-more pages accumulate there.
     */
    private List<ListItemModel> buildPsgCards(List<BtsListAPsgCardModel> cardList, boolean hasMore) {
        List<ListItemModel> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(cardList)) {
            return list;
        }

        for (BtsListAPsgCardModel cardModel : cardList) {
            if (cardModel == null) {
                continue;
            }
            switch (cardModel.type) {
                case 1:
                    if (cardModel.itemInfo == null) {
                        break;
                    }
                    BtsListPsgCard card = new BtsListPsgCard(cardModel.itemInfo, getUserAliInfo(), getPageName());
                    list.add(card);
                    psgCards.add(card);
                    break;
                case 2:
                    if (cardModel.h5 == null) {
                        break;
                    }
                    list.add(cardModel.h5);
                    psgCards.add(cardModel.h5);
                    break;
                case 3:
                    if (cardModel.opBanner == null) {
                        break;
                    }
                    list.add(cardModel.opBanner);
                    psgCards.add(cardModel.opBanner);
                    break;
            }
        }

        // The footer is appended only to the returned list and never to psgCards, so any non-empty
        // input yields at least a footer.
        list.add(new BtsListFooterCard(hasMore));

        return list;
    }

    /**
     * Pages from the last passenger card's route id; network and cached responses both go through
     * handleLoadMore.
     */
    public void loadMore() {
        BtsListPsgWaitRequest request = new BtsListPsgWaitRequest(getPageName(), getLastRouteId());
        BtsListResponseListener listener = new BtsListResponseListener(innerCallback) {
            @Override
            public void deliverSuccess(BtsListBaseObject pageModel) {
                handleLoadMore((BtsListAPsgLoadMore) pageModel);
            }

            @Override
            public void deliverCache(Object o) {
                handleLoadMore((BtsListAPsgLoadMore) o);
            }

            // Removes the trailing footer, appends the new entries (which end in their own footer)
            // and records where the old footer stood. If items had 6 entries with the footer at 5,
            // removedIndex becomes 5 and the new entries start at index 5.
            public void handleLoadMore(BtsListAPsgLoadMore model) {
                hasMore = model.hasMore == 1;
                removedIndex = -1;
                List<ListItemModel> target = getItems();
                // Only the last item is checked; if it is not a type-1 footer, nothing is removed
                // and removedIndex stays -1.
                if (target.size() > 0) {
                    int removeIndex = target.size() - 1;
                    ListItemModel footer = target.get(removeIndex);
                    if (footer.getType() == 1) {
                        target.remove(removeIndex);
                        removedIndex = removeIndex;
                    }
                }
                List<ListItemModel> list = buildPsgCards(model.waitList, model.hasMore == 1);
                // buildPsgCards returns an empty list only for an empty or null waitList, so this
                // keeps one footer at the end of the list.
                if (CollectionUtils.isEmpty(list)) {
                    list.add(new BtsListFooterCard(hasMore));
                }
                target.addAll(list);
                updatePeerAuthCount();
                getAdapter().setData(target);
                super.deliverSuccess(model);
            }
        };

        Logger.getNetService().send(request, listener);
    }

    /**
     * 检查行程状态
     * @param routeId 路线id
     * @param trigger  触发类型
     */
    public void checkStatus(final String routeId, final int trigger) {
        BtsListCheckStatusRequest request = new BtsListCheckStatusRequest(getPageName(), routeId, null);
        BtsNetCallback callback = new BtsNetCallback() {
            @Override
            public void onFailure(int errNo, String errMsg, Object o) {
                handleFailure(errNo, errMsg, (BtsListAPsgCheckStatusResult) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((BtsListAPsgCheckStatusResult) o);
            }

            public void handleSuccess(BtsListAPsgCheckStatusResult result) {
                super.onSuccess(result);
                result.routeId = routeId;
                result.reqType = trigger;

                innerCallback.deliverSuccess(result);
            }

            public void handleFailure(int errNo, String errMsg, BtsListAPsgCheckStatusResult result) {
                super.onFailure(errNo, errMsg, result);

                result.routeId = routeId;
                result.reqType = trigger;

                innerCallback.deliverCache(result);
            }

            @Override
            public void onRequestFailure(int errNo, String errMsg, Exception e) {
                super.onRequestFailure(errNo, errMsg, e);

                // A request failure gives no response object, so one is built with errNo -2 and
                // the busy message before it is tagged and delivered.
                BtsListAPsgCheckStatusResult result = new BtsListAPsgCheckStatusResult();
                result.errNo = -2;
                result.errMsg = ResUtils.getString(ListResources.String.bts_webview_error_busy);
                result.routeId = routeId;
                result.reqType = trigger;

                innerCallback.deliverCache(result);
            }
        };
        Logger.getNetService().send(request, callback);
    }
}
