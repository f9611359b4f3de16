/*
 * Caches the route list last fetched from the server and exposes its display settings through
 * null-safe getters. fetchRouteList sends a BtsRouteListRequest through RpcManager. A usable
 * response replaces the cached list and updates the stored route count before the callback's
 * onSuccess. An unusable payload or server failure reports -1, and a transport error reports -2,
 * with onError also setting errorMsg. The getters return 0 or null until a fetch succeeds, and no
 * failure clears the cached list.
 */
package com.didi.theonebts.business.profile.route.store;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.profile.route.model.BtsRoute;
import com.didi.theonebts.business.profile.route.model.BtsRouteList;
import com.didi.theonebts.business.profile.route.request.BtsRouteListRequest;

import java.util.List;

public class BtsRouteConfigStore extends BtsBaseStore {
    private BtsRouteList routeList;
    private String errorMsg;

    public BtsRouteConfigStore() {
        super("BtsRouteConfigStore");
    }

    public int getTotalSize() {
        // Both levels are checked because listConf may be missing even when a list is cached; 0
        // also means no list has been fetched yet.
        return routeList == null || routeList.listConf == null ? 0 : routeList.listConf.totalSize;
    }

    public String getCountFullMsg() {
        return routeList == null || routeList.listConf == null ? null : routeList.listConf.countFullMsg;
    }

    public String getTopWording() {
        return routeList == null || routeList.listConf == null ? null : routeList.listConf.topWording;
    }

    public String getTitle() {
        return routeList == null || routeList.listConf == null ? null : routeList.listConf.title;
    }

    public String getAddWording() {
        return routeList == null || routeList.listConf == null ? null : routeList.listConf.addWording;
    }

    public String getNoRouteIcon() {
        return routeList == null || routeList.listConf == null ? null : routeList.listConf.noRouteIcon;
    }

    public String getNoRouteTitle() {
        return routeList == null || routeList.listConf == null ? null : routeList.listConf.noRouteTitle;
    }

    /**
     * Null before the first successful fetch, or when the server sent no routes.
     */
    public List<BtsRoute> getRoutes() {
        return routeList == null ? null : routeList.routes;
    }

    /**
     * An isDriver of -1 marks the role as unknown, so the role falls back to not being the first
     * run; for example, with no list cached, a returning user gives true.
     */
    public boolean isDriver() {
        if (routeList != null && routeList.isDriver != -1) {
            return BtsUtils.intToBoolean(routeList.isDriver);
        } else {
            return !BtsUserInfoStore.isFirstRun();
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void fetchRouteList(final FetchCallback callback) {

        BtsRouteListRequest request = new BtsRouteListRequest();
        ResponseCallback responseCallback = new ResponseCallback() {

            @Override
            public void onFailure(BtsBaseObject btsBaseObject) {
                handleFailure((BtsRouteList) btsBaseObject);
            }

            @Override
            public void onFinish(BtsBaseObject btsBaseObject) {
                handleSuccess((BtsRouteList) btsBaseObject);
            }

            public void handleSuccess(BtsRouteList routeList) {
                // A null or unavailable payload is reported as -1, the same code as a server
                // failure, but it keeps the previous list and errorMsg.
                if (routeList == null || !routeList.isAvailable()) {
                    callback.onFail(-1);
                    return;
                }
                // Qualified with the outer class because the parameter shadows the field.
                BtsRouteConfigStore.this.routeList = routeList;
                // Null routes are stored as a count of zero, so the stored count always matches
                // the list just cached.
                if (routeList.routes == null) {
                    BtsUserInfoStore.getInstance().setRouteCount(0);
                } else {
                    BtsUserInfoStore.getInstance().setRouteCount(routeList.routes.size());
                }
                // onSuccess gets null; callers read the data back through the getters.
                callback.onSuccess(null);
            }

            // errorMsg is set before onFail fires, so a callback that reads getErrorMsg() sees this
            // failure's message.
            public void handleFailure(BtsRouteList btsBaseObject) {
                // A null body keeps the earlier errorMsg, so getErrorMsg may then return an older
                // message.
                if (btsBaseObject != null) {
                    errorMsg = btsBaseObject.getFullErrorMsg();
                }
                callback.onFail(-1);
            }

            @Override
            public void onError(int errno, String errmsg) {
                // Same order as handleFailure: errorMsg is updated before the callback runs.
                errorMsg = errmsg;
                callback.onFail(-2);
            }
        };

        // The adapter types the response as BtsRouteList and forwards it to responseCallback,
        // where the casts above depend on that type.
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsRouteList>(responseCallback) {
        });
    }
}
