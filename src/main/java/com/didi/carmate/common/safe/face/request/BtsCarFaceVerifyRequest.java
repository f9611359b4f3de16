package com.didi.carmate.common.safe.face.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * Asks the server to check the car of an order once the photo check passed: the answer carries the
 * check order id and its result.
 */
public class BtsCarFaceVerifyRequest implements BtsRequest<ICarFaceService> {

    @ParamName(name = "order_id")
    public String orderId;
    @ParamName(name = "biz_code")
    public String bizCode;
    @ParamName(name = "session_id")
    public String sessionId;
    @ParamName(name = "step")
    public String step;
    @ParamName(name = "data")
    public String data;

    public BtsCarFaceVerifyRequest(String orderId, String bizCode, String sessionId, String step, String data) {
        this.orderId = orderId;
        this.bizCode = bizCode;
        this.sessionId = sessionId;
        this.step = step;
        this.data = data;
    }

    @Override
    public String getServiceName() {
        return "carFaceVerify";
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
