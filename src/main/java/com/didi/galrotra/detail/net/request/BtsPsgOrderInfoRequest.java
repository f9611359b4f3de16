/*
 * Requests the passenger's order detail card from getOrderInfoForPsg. It sends the order id, a
 * float-layer flag and a scene message, plus pilot, source and a vc field that have no @ParamName
 * tag.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

//乘客详情卡片信息
public class BtsPsgOrderInfoRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    public BtsPsgOrderInfoRequest(String orderId, boolean existSimilar, boolean mayAccept, int source,
                                  String push) {
        // Booleans become 0/1 ints: existSimilar sets floatLayer and mayAccept sets pilot.
        this.floatLayer = existSimilar ? 1 : 0;
        this.pilot = mayAccept ? 1 : 0;
        this.orderId = orderId;
        this.source = source;
        // The push argument is stored as sceneMsg.
        this.sceneMsg = push;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "float_layer")
    public int floatLayer;

    public int pilot;

    public int source;

    /**
     * Starts as "g1"; no constructor argument sets it.
     */
    public String vc = "g1";

    @ParamName(name = "scene_msg")
    public String sceneMsg;

    @Override
    public String getServiceName() {
        return "getOrderInfoForPsg";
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
