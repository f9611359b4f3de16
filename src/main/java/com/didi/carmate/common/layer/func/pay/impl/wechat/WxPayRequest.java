package com.didi.carmate.common.layer.func.pay.impl.wechat;

import com.didi.carmate.common.layer.func.pay.model.PayRequest;

/**
 * A WeChat payment: the fields of the WeChat PayReq, as the server made them.
 */
public class WxPayRequest extends PayRequest {

    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String packageValue;
    public String timestamp;
    public String sign;

    public WxPayRequest(int type) {
        super(type);
    }
}
