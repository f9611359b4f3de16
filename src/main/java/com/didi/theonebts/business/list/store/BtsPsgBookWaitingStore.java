/*
 * Singleton store for a passenger's booking-wait page. requestWaitingCards fetches one page of
 * cards over RPC and applyResult copies the response into fields, then reports card stats and
 * notifies the listener. The caller then calls buildCardList to turn the stored data into display
 * items. A first-page load (isLoadMore false) replaces the page-level header, operation, order
 * info, terminate actions and tip; a load-more sends the route id of the last routed card as its
 * cursor. buildCardList and the shouldShow methods consume state, so each item or flag is handed
 * out once per response.
 */
package com.didi.theonebts.business.list.store;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.theonebts.business.list.model.BtsListActionInfo;
import com.didi.theonebts.business.list.model.BtsPsgBookWaitingCardItem;
import com.didi.theonebts.business.list.model.BtsPsgBookWaitingResult;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;
import com.didi.theonebts.business.list.request.BtsPsgBookWaitingRequest;

import java.util.ArrayList;
import java.util.List;

public class BtsPsgBookWaitingStore extends BtsBaseStore {

    /**
     * Called once per finished request; isLoadMore is echoed back so the receiver can tell whether
     * to replace the list or append to it.
     */
    public interface BookWaitingCallback {
        void onResult(boolean success, boolean isLoadMore);
    }

    private BtsRichInfo headerDesc;
    private BtsOrderOperationInfo operationInfo;
    private BtsPsgBookWaitingResult.BtsBookWaitingOrderInfo orderInfo;
    /**
     * Compared against 1 by hasMore(); it starts at 1 so more pages are reported before any
     * response arrives.
     */
    private int hasMore = 1;
    private String title;
    private int showBookList = 0;
    private List<BtsPsgBookWaitingCardItem> cardList;
    private String orderId;
    private String extraParam;


    private ArrayList<BtsListActionInfo> terminateActions;
    /**
     * Set only on first-page responses and read by shouldShowTip, where only the value 1 counts.
     */
    private int tip = 0;
    private boolean bookListShownOnce = false;
    private boolean tipShownOnce = false;
    private BookWaitingCallback listener;
    /**
     * Page size sent with every request.
     */
    private static final int pageSize = 10;
    /**
     * Load-more cursor: the route id of the last card with route info in the most recent response,
     * kept from the previous response when the new one has none.
     */
    private String routeId;
    /**
     * Created lazily by getInstance and dropped by release.
     */
    private static BtsPsgBookWaitingStore instance;

    public int pageIndex = 0;

    private BtsPsgBookWaitingStore(@NonNull String id) {
        super(id);
    }

    public static BtsPsgBookWaitingStore getInstance() {
        if (instance == null) {
            instance = new BtsPsgBookWaitingStore("bts_book_waiting");
        }
        return instance;
    }

    public BtsPsgBookWaitingResult.BtsBookWaitingOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getResendScheme() {
        return orderInfo != null ? orderInfo.resendScheme : null;
    }

    public String getBookScheme() {
        return orderInfo != null ? orderInfo.bookScheme : null;
    }

    public ArrayList<BtsListActionInfo> getTerminateActions() {
        return terminateActions;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public int getOrderStatus() {
        return orderInfo != null ? orderInfo.orderStatus : -1;
    }

    public long getSetupTime() {
        return orderInfo != null ? orderInfo.setupTime : 0;
    }

    /**
     * Returns true only on the first call after a response with tip == 1; later calls return false
     * while this instance lives, e.g. two calls give true then false.
     */
    public boolean shouldShowTip() {
        boolean show = false;
        if (!tipShownOnce && tip == 1) {
            tipShownOnce = true;
            show = true;
        }
        return show;
    }

    /**
     * One-shot like shouldShowTip, but showBookList is refreshed by every response, including
     * load-more pages.
     */
    public boolean shouldShowBookList() {
        boolean show = false;
        if (!bookListShownOnce && showBookList == 1) {
            bookListShownOnce = true;
            show = true;
        }
        return show;
    }

    public void setListener(BookWaitingCallback listener) {
        this.listener = listener;
    }

    /**
     * A first-page request sends "0" as the cursor, and a load-more request sends the stored
     * routeId.
     */
    public void requestWaitingCards(final boolean isLoadMore) {
        BtsPsgBookWaitingRequest request = new BtsPsgBookWaitingRequest(orderId,
                0, isLoadMore ? routeId : "0", pageSize);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPsgBookWaitingResult>(new ResponseCallback<BtsPsgBookWaitingResult>() {

            @Override
            public void onSuccess(@Nullable BtsPsgBookWaitingResult result) {
                // A null result makes applyResult do nothing, so the listener is not called in
                // that case.
                applyResult(result, isLoadMore);
                return;
            }

            @Override
            public void onError(int errCode, String msg) {
                if (listener != null) {
                    listener.onResult(false, isLoadMore);
                }
                return;
            }

            @Override
            public void onFailure(@Nullable BtsPsgBookWaitingResult result) {
                if (listener != null) {
                    listener.onResult(false, isLoadMore);
                }
                return;
            }
        }) {

        });
    }

    /**
     * Page-level fields change only on a first-page load, so they survive load-more pages;
     * hasMore, cardList, title and showBookList are replaced by every response.
     */
    private void applyResult(BtsPsgBookWaitingResult result, boolean isLoadMore) {
        if (result != null) {
            if (!isLoadMore) {
                operationInfo = result.operationInfo;
                headerDesc = result.headerDesc;
                orderInfo = result.orderInfo;
                terminateActions = result.terminateActionArrayList;
                tip = result.tip;
            }
            hasMore = result.hasMore;
            cardList = result.cardList;
            title = result.title;
            showBookList = result.showBookList;

            if (cardList != null && !cardList.isEmpty()) {
                // Scans from the end so the cursor is the last card that has route info.
                for (int i = cardList.size() - 1; i >= 0; i--) {
                    BtsPsgBookWaitingCardItem card = cardList.get(i);
                    if (card != null && card.routeInfo != null) {
                        routeId = card.routeInfo.routeId;
                        break;
                    }
                }
            }

            // Runs before the listener so the stats cover the batch that was just received.
            reportCardStats();

            if (listener != null) {
                listener.onResult(true, isLoadMore);
            }
        }
    }

    public boolean hasMore() {
        return hasMore == 1;
    }

    /**
     * Counts only cardType 1 cards with route info: routeStatus 0 counts as effect and any other
     * value as invalid, and the total is their sum. Example: [type 1 status 0, type 1 status 2,
     * type 5] gives effect 1, invalid 1, total 2.
     */
    private void reportCardStats() {
        int effect = 0;
        int invalid = 0;
        if (cardList != null) {
            for (int i = 0; i < cardList.size(); i++) {
                BtsPsgBookWaitingCardItem card = cardList.get(i);
                if (card != null && card.cardType == 1 && card.routeInfo != null) {
                    if (card.routeInfo.routeStatus == 0) {
                        effect++;
                    } else {
                        invalid++;
                    }
                }
            }
        }

        OmegaTracker.createEventBuilder("beat_p_nova_cardlist_sw")
                .add("order_id", orderId)
                .add("total_num", effect + invalid)
                .add("effect_num", effect)
                .add("invalid_num", invalid)
                .report();
    }

    /**
     * 构造要显示的数据列表
     */
    public List<BtsPsgBookWaitingCardItem> buildCardList(boolean isLoadMore) {
        List<BtsPsgBookWaitingCardItem> list = new ArrayList<BtsPsgBookWaitingCardItem>();
        if (!isLoadMore) {
            // Header and operation items are nulled once added, so a second first-page build
            // without a new response does not repeat them.
            if (headerDesc != null) {
                list.add(new BtsPsgBookWaitingCardItem(1, headerDesc));
                headerDesc = null;
            }
            if (operationInfo != null) {
                list.add(new BtsPsgBookWaitingCardItem(5, operationInfo));
                operationInfo = null;
            }
        }
        if (cardList != null) {
            list.addAll(cardList);
        }

        // The type 6 footer is added only when no more pages remain and the current batch holds a
        // type 1 card.
        if (!hasMore() && hasBookCard(cardList)) {
            list.add(new BtsPsgBookWaitingCardItem(6, null));
        }

        // Clearing cardList means a repeat call before the next response returns an empty list.
        cardList = null;
        return list;
    }

    private boolean hasBookCard(List<BtsPsgBookWaitingCardItem> list) {
        if (list != null && !list.isEmpty()) {
            for (BtsPsgBookWaitingCardItem item : list) {
                if (item.cardType == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the static reference is cleared; the next getInstance builds a new store with default
     * fields.
     */
    public void release() {
        instance = null;
    }
}
