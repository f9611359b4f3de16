/*
 * Sends an order id and a state code, both from the constructor, as order_id and state to the
 * remindsetting path on FwEnvironment's API base URL.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 提醒设置（state：1 系统通知已开，2 未开），答为 SprListPsgRemindSettingModel
 */
public class PsgRemindSettingRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "state")
    public int state;

    /**
     * state is kept as any int; nothing here limits it to the codes in the class note.
     */
    public PsgRemindSettingRequest(String orderId, int state) {
        this.orderId = orderId;
        this.state = state;
    }

    @Override
    public String getServiceName() {
        return "sprListPsgWxSettingRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/passenger/remindsetting";
    }
}
