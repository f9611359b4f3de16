/*
 * Adds extra info to a passenger order as "addPsgOrderExtraInfo". The constructor reads the user
 * mark and the extra-special fee text out of a string map.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

import java.util.HashMap;

public class BtsPsgOrderAddExtraRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "user_mark")
    public String extraInfo;

    @ParamName(name = "extra_special")
    public String feeInfo;

    public BtsPsgOrderAddExtraRequest(String orderid, HashMap<String, String> params) {
        this.orderId = orderid;
        // A null or empty map leaves both fields null. A missing key also yields null, because
        // HashMap.get returns null for absent keys.
        if (params != null && !params.isEmpty()) {
            this.extraInfo = params.get("user_mark");
            this.feeInfo = params.get("extra_special");
        }
    }

    @Override
    public String getServiceName() {
        return "addPsgOrderExtraInfo";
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
