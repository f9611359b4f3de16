/*
 * Static helpers over list data: paging cursors taken from the last card or order item, removing a
 * card or finding an order by id, deciding whether an operation image needs reloading, and
 * checking whether an order status allows refresh. Each helper reads only its arguments and keeps
 * no state.
 */
package com.didi.theonebts.business.list;

import android.text.TextUtils;

import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoListItem;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;

import java.util.List;

public class BtsListUtils {

    /**
     * Builds the paging cursor from the last card, trying package, auto-match, invite and custom
     * kinds in that order; the first kind that matches and has its data returns its id.
     */
    public static String getLastCardId(List<BtsListCardItem> list) {
        BtsListCardItem item = getLastCard(list);
        if(item == null) {
            // A null or empty list yields "0" as the cursor.
            return "0";
        }
        if (item != null) {
            if (item.isPackageOrder()) {
                return item.pkgId;
            }
            // An auto-match card without orderInfo falls through to the later checks; for example,
            // if it is not also an invite or custom card with data, the result is "0".
            if (item.isAutoMatch()) {
                if(item.orderInfo != null) {
                    return item.getOrderId();
                }
            }
            if (item.isInvite()) {
                if(item.routeInfo != null) {
                    return item.getRouteId();
                }
            }
            if (item.isCustomCard()) {
                if(item.customCardItem != null) {
                    return item.getCustomId();
                }
            }
        }

        return "0";
    }

    /**
     * Removes the first card whose order id equals id and reports whether a card was removed; an
     * empty id or a null list returns false at once.
     */
    public static boolean removeCard(List<BtsListCardItem> cards, String id) {
        if (TextUtils.isEmpty(id) || cards == null) {
            return false;
        }
        BtsListCardItem targetCard = null;
        for (BtsListCardItem item : cards) {
            if (item.getOrderId().equals(id)) {
                targetCard = item;
                break;
            }
        }
        // The removal runs after the loop ends, because removing from the list inside the for-each
        // would throw ConcurrentModificationException.
        if (targetCard != null) {
            cards.remove(targetCard);
            return true;
        }
        return false;
    }

    /**
     * Returns the last card's setup time, or an empty string when the list is null or empty.
     */
    public static String getLastSetupTime(List<BtsListCardItem> cards) {
        return getLastCard(cards) == null ? "" : getLastCard(cards).tripInfo.setupTime ;
    }

    private static BtsListCardItem getLastCard(List<BtsListCardItem> cards) {
        if (cards != null && cards.size() > 0) {
            return cards.get(cards.size() - 1);
        }
        return null;
    }

    /**
     * Paging cursor for order lists: the last item's next-page order id, or "0" when the list is
     * null or empty.
     */
    public static String getLastOrderIdForNext(List<BtsOrderInfoListItem> list) {
        BtsOrderInfoListItem item = getLastOrderInfo(list);
        return (item == null) ? "0" : item.getOrderIdForNext();
    }

    private static BtsOrderInfoListItem getLastOrderInfo(List<BtsOrderInfoListItem> list) {
        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     * Returns the first item that contains the given order id; an empty id returns null without
     * scanning, and no match also returns null.
     */
    public static BtsOrderInfoListItem findOrderItem(List<BtsOrderInfoListItem> list, String matchOrderId) {
        if (TextUtils.isEmpty(matchOrderId)) {
            return null;
        }

        for (BtsOrderInfoListItem item : list) {
            if (item.isContainsOrderId(matchOrderId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * True only when info exists, has a non-empty image URL, and the known version is empty or
     * differs; for example, version "3" against info.version "3" gives false, while a null version
     * with an image URL gives true.
     */
    public static boolean isImageUpdateNeeded(BtsOrderOperationInfo info, String version) {
        return info != null
                && (TextUtils.isEmpty(version) || !version.equals(info.version))
                && !TextUtils.isEmpty(info.imgURL);
    }

    /**
     * @param status 订单状态
     * @return 状态是否可刷新
     */
    public static boolean isRefreshableStatus(int status) {
        // Any status outside these five codes returns false.
        return status == 511
                || status == 12
                || status == 10
                || status == 11
                || status == 99;
    }
}
