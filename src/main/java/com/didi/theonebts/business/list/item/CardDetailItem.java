package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.BtsListCardItem;

/**
 * Detailed form of a card. The one-argument constructor sets only cardItem, so all flags start
 * false, count starts at 0 and the strings are null.
 */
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

    public CardDetailItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public CardDetailItem(BtsListCardItem cardItem) {
        this.cardItem = cardItem;
    }

    @Override
    public int getType() {
        return TYPE_CARD_DETAIL;
    }
}
