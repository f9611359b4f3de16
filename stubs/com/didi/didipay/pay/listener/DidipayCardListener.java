/*
 * Stand-in for the DiDi Pay cashier SDK's card list listener.
 */
package com.didi.didipay.pay.listener;

import com.didi.didipay.pay.model.DidipayCardItem;

public interface DidipayCardListener {
    void onAddCard();

    void onSignCard(String cardId);

    void onCardSelected(DidipayCardItem item);

    void onBack();
}
