/*
 * Stand-in for the map element SDK's card holder (com.didi.map.element.card.base.CardHolder): a card and its view.
 */
package com.didi.map.element.card.base;

public class CardHolder {
    private final MapCardView cardView = new MapCardView();

    public MapCardView getCardView() {
        return cardView;
    }
}
