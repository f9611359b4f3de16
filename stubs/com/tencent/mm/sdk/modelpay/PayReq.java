/*
 * Stand-in for the old WeChat SDK's pay request (com.tencent.mm.sdk): the order fields that the
 * app fills in. WeChat is a pay channel; this build sends it nothing (IWXAPI.sendReq answers false).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
