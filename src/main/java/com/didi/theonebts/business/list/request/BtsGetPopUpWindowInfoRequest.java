/*
 * Requests the list-page popup for a passenger, sent as "getListOrderPopupView". Only faceSsid is
 * filled by the constructor. The route, order, date, round, common, page type and cross values are
 * public strings the caller sets before sending.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 获取乘客弹窗消息请求
 */
public class BtsGetPopUpWindowInfoRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "date_id")
    public String dateId;

    @ParamName(name = "is_round")
    public String isRound;

    @ParamName(name = "is_common")
    public String isCommon;

    @ParamName(name = "pagetype")
    public String pageType;

    @ParamName(name = "is_cross")
    public String isCross;

    @ParamName(name = "face_ssid")
    public String faceSsid;

    /**
     * Reads the session id from the BtsFaceDetectStore singleton at construction time. A session
     * id stored after the request is built is therefore not picked up by it.
     */
    public BtsGetPopUpWindowInfoRequest() {
        faceSsid = BtsFaceDetectStore.getInstance().getSessionId();
    }

    @Override
    public String getServiceName() {
        return "getListOrderPopupView";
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
