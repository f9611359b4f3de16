/*
 * A detail list card row: the wrapped BtsListCardItem plus display text, a count, flags and the
 * ids carried along when a detail page opens, reported as TYPE_CARD_DETAIL (8). It only holds
 * fields and has no logic.
 */
package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.BtsListCardItem;

public class CardDetailItem implements ListItem {

    public BtsListCardItem cardItem;

    public String title;
    public String subtitle;
    public int count;
    public String actionText;
    public String tipText;
    public String linkUrl;
    public boolean isTop;
    public boolean isHighlight;
    public boolean isBold;
    public boolean isEnabled;
    /**
     * 打开详情页时带上的列表参数.
     */
    public String orderId;
    public String routeId;
    public String carpoolId;
    public String dateId;
    public String preOrderId;
    public String preInviteId;
    public int modelType;
    public boolean isCommon;
    public boolean isRouteList;
    public boolean isCrossCity;
    public boolean isOnceAgain;

    public CardDetailItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Sets only cardItem; every string stays null, every int 0 and every boolean false, so binders
     * must fill in or tolerate the rest.
     */
    public CardDetailItem(BtsListCardItem cardItem) {
        this.cardItem = cardItem;
    }

    @Override
    public int getType() {
        return TYPE_CARD_DETAIL;
    }
}
