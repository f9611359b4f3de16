/*
 * Request that publishes another route from the by-way driver's trip detail. It sends the original
 * route id, the button's extra, and action_params when the call is repeated after a confirmation.
 * Fields go out under their ParamName names, and getServiceName and getPathParameter name the call
 * for DetailGeneratedRpcService.
 */
package com.didi.carmate.detail.spr.drv.m.data;

import com.didi.carmate.common.model.pub.spr.SprPubDrvPublishInfo;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * 顺路司机在行程详情里再发布一条路线(再来一单): 原路线 route_id 与按钮带的 extra;
 * action_params 为服务端要求确认后重试时带回的参数. 答为 SprPubDrvPublishInfo.
 */
public class SprPublishRouteRequest extends BtsDetailRequest<SprPubDrvPublishInfo>
        implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "extra")
    public String extra;

    @ParamName(name = "action_params")
    public String actionParams;

    /**
     * actionParams is not set here, so it stays null unless the public field is assigned
     * afterwards.
     */
    public SprPublishRouteRequest(String routeId, String extra) {
        this.routeId = routeId;
        this.extra = extra;
    }

    @Override
    public String getServiceName() {
        return "sprDrvOneMorePublishRequest";
    }

    @Override
    public String getPathParameter() {
        return "routeapi/spr/driver/onemorepublish";
    }
}
