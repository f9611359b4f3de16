/*
 * Service spec for the passenger auto-strive setting request. It has four fields annotated with
 * parameter names, plus the service name, base URL and path. The constructor turns the settings
 * map into a JSON string.
 */
package com.didi.carmate.common.widget.autoaccept.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

import org.json.JSONObject;

import java.util.Map;

/**
 * 提交自动抢单设置：role、设置项（JSON）、要删掉的订单与来源，答为 BtsAutoAcceptResult
 */
public class AutoAcceptSettingRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "role")
    public String role;

    @ParamName(name = "settings")
    public String settings;

    @ParamName(name = "del_order_list")
    public String delOrderList;

    @ParamName(name = "source")
    public String source;

    public AutoAcceptSettingRequest(String role, Map map, String delOrderList, String source) {
        this.role = role;
        // A null map leaves settings null; otherwise JSONObject serializes the entries, so a map
        // of days to 2 becomes {"days":2}.
        this.settings = map == null ? null : new JSONObject(map).toString();
        this.delOrderList = delOrderList;
        this.source = source;
    }

    @Override
    public String getServiceName() {
        // Names the generated call on ListGeneratedRpcService that carries this request.
        return "btsListAPsgAutoStriveSettingReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/autostrivesetting";
    }
}
