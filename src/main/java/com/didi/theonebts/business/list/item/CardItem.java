/*
 * A card row that keeps its row, column and position plus three private flags recording animation,
 * exposure and click, and reports TYPE_CARD (1).
 */
package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.BtsListCardItem;

public class CardItem implements ListItem {

    public BtsListCardItem cardItem;
    public String titleText;
    public String subtitleText;
    public String tagText;
    public int rowIndex;
    public int colIndex;
    public int cardStyle;
    public int position;
    /**
     * These start false on each new instance and change only through the setters below, so the
     * recorded state lasts only as long as the same item object is reused.
     */
    private boolean hasAnimated;
    private boolean hasExposed;
    private boolean hasClicked;

    public CardItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_CARD;
    }

    public void setHasAnimated(boolean hasAnimated) {
        this.hasAnimated = hasAnimated;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    public boolean getHasAnimated() {
        return hasAnimated;
    }

    public boolean getHasExposed() {
        return hasExposed;
    }

    public boolean getHasClicked() {
        return hasClicked;
    }
}
