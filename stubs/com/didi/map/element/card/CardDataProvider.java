/*
 * Stand-in for the map element SDK's card data source (com.didi.map.element.card.CardDataProvider): what a
 * map card asks its page for.
 */
package com.didi.map.element.card;

import com.sdk.poibase.model.RpcPoi;

public interface CardDataProvider {
    String getPhoneNumber();

    RpcPoi getDeparturePoi();
}
