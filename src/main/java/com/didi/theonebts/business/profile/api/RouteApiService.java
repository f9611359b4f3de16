/*
 * Declares the route service contract: callers set a select mode, open or dismiss a route
 * selector, fetch a user's routes or the routes matching two addresses, and register
 * RouteChangeListener or RouteStateListener instances for updates. The int constants name caller
 * sources, route states, order types and modes, and several groups reuse the same numbers, so a
 * value is only meaningful within its own group.
 */
package com.didi.theonebts.business.profile.api;

import android.content.Context;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.framework.service.BtsService;
import com.didi.sdk.store.FetchCallback;

import java.util.ArrayList;

/**
 * API service for route management
 */
public interface RouteApiService extends BtsService {
    /**
     * At -1, STATE_NONE is below every other constant here, which are all positive.
     */
    int STATE_NONE = -1;
    int SOURCE_HOME = 1;
    int SOURCE_ORDER_LIST = 2;
    int SOURCE_ORDER_DETAIL = 3;
    int SOURCE_PUBLISH = 4;
    int SOURCE_PROFILE = 6;
    int FROM_ORDER_DETAIL = 8;
    int FROM_INVITE = 9;
    int SOURCE_ROUTE_LIST = 10;
    int SOURCE_ROUTE_DETAIL = 11;
    int SOURCE_ROUTE_EDIT = 12;
    int SOURCE_SETTING = 13;
    int SOURCE_MESSAGE = 14;
    int SOURCE_PUSH = 15;
    int SOURCE_WEB = 16;
    int SOURCE_OTHER = 17;

    /**
     * These share 6 to 8 with SOURCE_PROFILE, FROM_ORDER_DETAIL and the FROM_ group, so a route
     * state cannot be told from a source by value.
     */
    int ROUTE_STATE_OPEN = 6;
    int ROUTE_STATE_CLOSED = 7;
    int ROUTE_STATE_EXPIRED = 8;

    int ORDER_TYPE_DRIVER = 1;
    int ORDER_TYPE_PASSENGER = 2;

    /**
     * The FROM_ values 1 to 6 overlap SOURCE_ values and ORDER_TYPE_ values.
     */
    int FROM_DRIVER_HOME = 1;
    int FROM_DRIVER_CANCEL = 2;
    int FROM_ROUTE_DETAIL = 3;
    int FROM_PASSENGER_PUBLISH = 4;
    int FROM_OTHER = 5;
    int FROM_ORDER_LIST = 6;

    String UID_KEY = "key_uid";
    String IN_BLACK_STATE = "IN_BLACK";

    int MODE_ONE = 1;
    int MODE_THREE = 3;

    //设置界面来源
    void setSelectMode(int mode);

    //open the select routeList dialog
    void openRouteSelector(Context context, int mode);

    //dismiss route select dialog
    void dismissRouteDialog(Context context, int mode);

    //add listener to monitor route change
    void addRouteListener(RouteChangeListener listener);

    //remove listener to monitor route change
    void removeRouteListener(RouteChangeListener listener);

    //add listener to monitor route state change
    void addRouteStateListener(RouteStateListener listener);

    //remove RouteStateListener
    void removeRouteStateListener(RouteStateListener listener);

    //fetch the user's route list
    void fetchRouteList(String uid, FetchCallback<ArrayList<BtsSimpleRouteInfo>> callback);


    //检测线路是否符合
    boolean checkRouteEnabled(Context context, boolean needCheckUnPay, int mode);

    void startRouteOrder(Context context, String fixCityId, int from, int mode);

    /**
     * Takes the same inputs as startRouteOrder plus a specificTitle string.
     */
    void startRouteOrderWithSource(Context context, String fixCityId, int from, int mode, String specificTitle);

    //查询当前起终点匹配的相关路线
    void fetchMatchingRoutes(Address fromAddress, Address toAddress, String fromNumStr, String toNumStr, ResponseCallback<BtsBaseObject> callback);
}
