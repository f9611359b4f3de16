/*
 * Stand-in for the map element SDK's card parameters (com.didi.map.element.card.CardParam); plain data.
 */
package com.didi.map.element.card;

public class CardParam {
    public CardDataProvider dataProvider;
}
