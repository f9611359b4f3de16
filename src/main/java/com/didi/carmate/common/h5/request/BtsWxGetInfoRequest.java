/*
 * Describes a call to the "getWeixinUserInfo" service on the fixed WeChat API host, taking an
 * access token and open id and fixing the language to "zh_CN".
 */
package com.didi.carmate.common.h5.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.service.ICommonService;

public class BtsWxGetInfoRequest  implements BtsRequest<ICommonService> {

    /**
     * Tagged with the name "access_token"; openid and lang carry no name annotation.
     */
    @ParamName(name = "access_token")
    public String accessToken;

    public String openid;
    public String lang;



    public BtsWxGetInfoRequest(String accessToken, String openid) {
        this.accessToken = accessToken;
        this.openid = openid;
        this.lang = "zh_CN";
    }

    @Override
    public String getServiceName() {
        return "getWeixinUserInfo";
    }

    @Override
    public String getBaseUrl() {
        return "https://api.weixin.qq.com";
    }

    @Override
    public String getPathParameter() {
        return null;
    }

}
