/*
 * Requests the reserve list as "reserveList", carrying an order id, a page source and invite route
 * ids. The create factory fills all three from its arguments. The empty constructor leaves them
 * null or 0.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsReserveListRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "page_source")
    public int pageSource;// 页面来源

    @ParamName(name = "invite_route_ids")
    public String inviteRouteIds;

    public BtsReserveListRequest() {
    }

    /**
     * Values are copied as given, so a null orderId or inviteRouteIds stays null.
     */
    public static BtsReserveListRequest create(String orderId, int pageSource, String inviteRouteIds) {
        BtsReserveListRequest request = new BtsReserveListRequest();
        request.orderId = orderId;
        request.pageSource = pageSource;
        request.inviteRouteIds = inviteRouteIds;
        return request;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "reserveList";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
