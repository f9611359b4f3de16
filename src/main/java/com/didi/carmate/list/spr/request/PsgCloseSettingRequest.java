/*
 * Sends one order id as order_id to the closesetting path on FwEnvironment's API base URL; the id
 * comes from the constructor, and the field stays public and writable afterwards.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 关闭提醒设置卡片，答为 SprListPsgCloseSettingModel
 */
public class PsgCloseSettingRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    public PsgCloseSettingRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "sprListPsgCloseSettingRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/passenger/closesetting";
    }
}
