/*
 * Stand-in for the map element SDK's card listener (com.didi.map.element.card.base.CardListener).
 */
package com.didi.map.element.card.base;

import android.view.View;

public interface CardListener {
    void onCardShow(View cardView);

    void onCardAction();
}
