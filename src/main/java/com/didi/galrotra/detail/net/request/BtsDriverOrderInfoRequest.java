/*
 * Request for the getOrderInfoForDriver service on FwEnvironment.apiBaseUrl. The constructor takes
 * eleven arguments, turns the two boolean flags into 1 or 0 and copies the rest into fields. Every
 * field except source carries a @ParamName key.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主订单详情查询
 */
public class BtsDriverOrderInfoRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {
    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "pre_order_id")
    public String preOrderId;

    @ParamName(name = "pre_invite_id")
    public String preInviteId;

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "carpool_id")
    public String carpoolId;

    @ParamName(name = "float_layer")
    public int floatLayer;

    @ParamName(name = "is_pack")
    public int isPack;

    @ParamName(name = "extra_params")
    public String extraParams;

    @ParamName(name = "scene_msg")
    public String sceneMsg;

    @ParamName(name = "direct_degree")
    public String directDegree;

    public int source;

    public BtsDriverOrderInfoRequest(int source, String orderId, String preOrderId, String invtid, String routeId,
                                     @Nullable String carpoolId, boolean floatLayer,
                                     boolean isPack, String extraParams,
                                     String sceneMsg, String direct_degree) {
        super();
        this.source = source;
        this.orderId = orderId;
        this.preOrderId = preOrderId;
        // The invtid argument, fourth in the list, lands in preInviteId and is sent as
        // pre_invite_id.
        preInviteId = invtid;
        this.routeId = routeId;
        this.carpoolId = carpoolId;
        // Booleans become ints, with true giving 1 and false giving 0. This applies to float_layer
        // here and to is_pack on the next line.
        this.floatLayer = floatLayer ? 1 : 0;
        this.isPack = isPack ? 1 : 0;
        this.extraParams = extraParams;
        this.sceneMsg = sceneMsg;
        // direct_degree is stored unchanged, so a null or empty value stays that way.
        directDegree = direct_degree;

    }

    @Override
    public String getServiceName() {
        return "getOrderInfoForDriver";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
