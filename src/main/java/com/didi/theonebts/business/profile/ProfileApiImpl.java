/*
 * Implements RouteApiService by handing each call to a route or user-center screen, the auth
 * helper, the RouteEventDispatcher singleton, or an RpcManager request. The two fetch methods are
 * asynchronous. Each builds a request and passes it to RpcManager with an adapter that wraps the
 * caller's callback, so results reach the caller only through that callback. Route listeners and
 * state listeners go into separate sets in the dispatcher, so a listener must be removed through
 * the remove method that matches the add method used.
 */
package com.didi.theonebts.business.profile;

import android.content.Context;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.profile.api.BtsSimpleRouteInfo;
import com.didi.theonebts.business.profile.api.BtsSimpleRouteList;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didi.theonebts.business.profile.api.RouteChangeListener;
import com.didi.theonebts.business.profile.api.RouteStateListener;
import com.didi.theonebts.business.profile.route.BtsAddNewRouteActivity;
import com.didi.theonebts.business.profile.route.BtsRouteConfigActivity;
import com.didi.theonebts.business.profile.route.RouteEventDispatcher;
import com.didi.theonebts.business.profile.route.request.BtsRouteAddRequest;
import com.didi.theonebts.business.profile.route.request.BtsRouteListRequest;
import com.didi.theonebts.business.profile.user.BtsAuthHelper;
import com.didi.theonebts.business.profile.user.view.BtsUserCenterWeb;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.ArrayList;

@ServiceProvider(RouteApiService.class)
public final class ProfileApiImpl implements RouteApiService {

    @Override
    public void fetchMatchingRoutes(Address fromAddr, Address toAddr, String fromTag, String toTag,
                                    ResponseCallback<BtsBaseObject> cb) {
        // This sends a BtsRouteAddRequest. ResponseCallbackAdapter wraps cb, so cb receives the result.
        BtsRouteAddRequest addRequest = new BtsRouteAddRequest(fromAddr, toAddr, fromTag, toTag);
        // The empty braces create an anonymous subclass, so the BtsBaseObject type argument is
        // kept in its class signature, where reflection can read it.
        RpcManager.getInstance()
                .executeRequest(addRequest, new ResponseCallbackAdapter<BtsBaseObject>(cb) {});
    }

    @Override
    public boolean checkRouteEnabled(Context context, boolean isPs, int fromCode) {
        // Returns whatever BtsAuthHelper reports, with isPs and fromCode passed through unchanged.
        return BtsAuthHelper.checkAuthOrLogin(context, isPs, fromCode);
    }

    @Override
    public void startRouteOrderWithSource(Context context, String peerId, int sourceId,
                                          int requestCode, String sceneMsg) {
        BtsUserCenterWeb.open(context, peerId, sourceId, requestCode, sceneMsg);
    }

    @Override
    public void startRouteOrder(Context context, String oid, int role, int sourceId) {

    }

    /**
     * Opens the route configuration page for sourceId; no dialog is handled here.
     */
    @Override
    public void dismissRouteDialog(Context context, int sourceId) {
        BtsRouteConfigActivity.openRouteConfigPage(context, sourceId);
    }

    @Override
    public void addRouteListener(RouteChangeListener listener) {
        RouteEventDispatcher.getInstance().addRouteListener(listener);
    }

    @Override
    public void removeRouteListener(RouteChangeListener listener) {
        RouteEventDispatcher.getInstance().removeRouteListener(listener);
    }

    @Override
    public void addRouteStateListener(RouteStateListener listener) {
        // State listeners are stored as the dispatcher's config listeners, apart from the route
        // listeners above.
        RouteEventDispatcher.getInstance().addConfigListener(listener);
    }

    @Override
    public void removeRouteStateListener(RouteStateListener listener) {
        RouteEventDispatcher.getInstance().removeConfigListener(listener);
    }

    @Override
    public void openRouteSelector(Context context, int sourceId) {
        BtsAddNewRouteActivity.openAddRouteForCurrentRole(context, sourceId);
    }

    @Override
    public void setSelectMode(int routeCount) {
        // Forwards routeCount to BtsUserCenterWeb as its unread number.
        BtsUserCenterWeb.setUnreadNum(routeCount);
    }

    /**
     * Reports through callback with fixed codes: the routes on success, -1 when the response is
     * null, unavailable or a server-side failure, and -2 when onError fires.
     */
    @Override
    public void fetchRouteList(String uid, final FetchCallback<ArrayList<BtsSimpleRouteInfo>> callback) {

        BtsRouteListRequest addRequest = new BtsRouteListRequest(uid);
        // A raw ResponseCallback, so onFinish and onFailure receive a BtsBaseObject and cast it
        // themselves.
        ResponseCallback result = new ResponseCallback() {
            @Override
            public void onFinish(BtsBaseObject object) {
                // The cast relies on the response being the BtsSimpleRouteList typed on
                // ResponseCallbackAdapter.
                handleRouteList((BtsSimpleRouteList) object);
            }

            @Override
            public void onError(int error, String str) {
                // The error code and message are dropped; the caller only sees -2.
                callback.onFail(-2);
            }

            @Override
            public void onFailure(BtsBaseObject btsBaseObject) {
                // The cast value is not read, so every failure response ends in onFail(-1).
                handleRouteFailure((BtsSimpleRouteList) btsBaseObject);
            }

            public void handleRouteList(BtsSimpleRouteList object) {
                // A response that arrives but whose isAvailable() returns false counts as a
                // failure, not as an empty list.
                if (object != null && object.isAvailable()) {
                    callback.onSuccess(object.routes);
                } else {
                    callback.onFail(-1);
                }
            }

            public void handleRouteFailure(BtsSimpleRouteList object) {
                callback.onFail(-1);
            }
        };
        // The adapter is typed with BtsSimpleRouteList while it wraps the untyped callback above.
        RpcManager.getInstance()
                .executeRequest(addRequest, new ResponseCallbackAdapter<BtsSimpleRouteList>(result) {});
    }

}
