/*
 * A request with no parameters: only the service name and the getnotifysetting path on
 * FwEnvironment's API base URL identify it, so every instance asks the same thing.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 乘客的消息提示设置（系统通知、微信公众号），答为 BtsPsgAlertSettingsInfo
 */
public class GetNotificationRequest implements ServiceSpec<ListGeneratedRpcService> {

    @Override
    public String getServiceName() {
        return "sprListPsgInviteSettingsRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/passenger/getnotifysetting";
    }
}
