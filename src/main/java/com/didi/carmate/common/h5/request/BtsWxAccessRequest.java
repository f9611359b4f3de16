/*
 * Describes a call to the "getWeixinToken" service on the fixed WeChat API host, holding an app
 * id, secret and code. The only constructor always sets the grant type to "authorization_code".
 */
package com.didi.carmate.common.h5.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.service.ICommonService;

public class BtsWxAccessRequest implements BtsRequest<ICommonService> {

    public String appid;
    public String secret;
    public String code;

    /**
     * Tagged with the name "grant_type"; the other three fields carry no name annotation.
     */
    @ParamName(name = "grant_type")
    public String grantType;

    @Override
    public String getServiceName() {
        return "getWeixinToken";
    }

    @Override
    public String getBaseUrl() {
        return "https://api.weixin.qq.com";
    }

    @Override
    public String getPathParameter() {
        return null;
    }


    public BtsWxAccessRequest(String appid, String secret, String code) {
        this.appid = appid;
        this.secret = secret;
        this.code = code;
        this.grantType = "authorization_code";
    }
}
