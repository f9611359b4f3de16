/*
 * Stand-in for the departure-pin SDK's host facts (com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel):
 * what the page using the pin tells it about the map, the business and the user.
 */
package com.didi.sdk.map.mappoiselect.extra;

import android.content.Context;

import com.didi.common.map.Map;

public interface IDepartureParamModel {
    Context getContext();

    Map getMap();

    int getBizId();

    String getAcckey();

    boolean isPassengerApp();

    String getMapSdkType();

    String getToken();

    String getPhone();

    String getPassengerId();

    long getDepartureTime();

    boolean isRoaming();
}
