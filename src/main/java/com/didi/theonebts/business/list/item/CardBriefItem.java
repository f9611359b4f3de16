/*
 * A brief list card row that wraps a BtsListCardItem with a title and an int style, and reports
 * TYPE_CARD_BRIEF (7).
 */
package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.BtsListCardItem;

public class CardBriefItem implements ListItem {

    public String title;
    public BtsListCardItem cardItem;
    public int style;

    public CardBriefItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Sets only the card; title stays null and style stays 0.
     */
    public CardBriefItem(BtsListCardItem cardItem) {
        this.cardItem = cardItem;
    }

    @Override
    public int getType() {
        return TYPE_CARD_BRIEF;
    }

}
