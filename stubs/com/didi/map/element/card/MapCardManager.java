/*
 * Stand-in for the map element SDK's card manager (com.didi.map.element.card.MapCardManager): the SDK shows
 * server-driven cards over the map. No card data comes in this build, so no card is shown; the calls are kept.
 */
package com.didi.map.element.card;

import android.content.Context;

import com.didi.map.element.card.base.CardHolder;
import com.didi.map.element.card.base.CardListener;

import java.util.HashMap;

public final class MapCardManager {
    private static final MapCardManager INSTANCE = new MapCardManager();
    private final HashMap<String, CardHolder> holders = new HashMap<>();
    private CardListener cardListener;

    private MapCardManager() {
    }

    public static MapCardManager getInstance() {
        return INSTANCE;
    }

    public MapCardManager with(Context context) {
        return this;
    }

    /** cardData is the server's card description; without one nothing shows. */
    public void showCard(Object cardData, CardParam param) {
    }

    public CardHolder getCardHolder(String type) {
        return holders.get(type);
    }

    public void removeCard(String type) {
        holders.remove(type);
    }

    public void setCardListener(CardListener listener) {
        this.cardListener = listener;
    }
}
