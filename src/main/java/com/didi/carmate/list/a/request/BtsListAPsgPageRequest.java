/*
 * Describes the passenger wait-page info call. The order id comes from the constructor, and the
 * caller may set three public int flags before sending.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 乘客等待页：订单、待选车主与邀请，答为 BtsListAPsgPageModel
 */
public class BtsListAPsgPageRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "invite_intercept")
    public int inviteIntercept;

    @ParamName(name = "is_auto_strive_not_show")
    public int isAutoStriveNotShow;

    @ParamName(name = "re_auto_strive_show")
    public int reAutoStriveShow;

    /**
     * The three flags are not set here, so each is sent as 0 unless the caller assigns another
     * value first.
     */
    public BtsListAPsgPageRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgWaitInfoReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/waitinfo";
    }
}
