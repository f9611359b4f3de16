/*
 * A request without a constructor: callers set type and status on a new instance, both start at 0
 * as Java ints, and they go out as type and status to the setnotify path.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 修改一项消息提示的开关（type：0 系统通知，1 微信公众号；status：1 开，0 关），答为 BtsBaseAlertInfoObject
 */
public class ModifySwitchRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "type")
    public int type;

    @ParamName(name = "status")
    public int status;

    @Override
    public String getServiceName() {
        return "sprListPsgInviteNotifySetRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/passenger/setnotify";
    }
}
