/*
 * Base for detail-page requests: adds an iso_code parameter and resolves the base URL from
 * FwEnvironment.apiBaseUrl.
 */
package com.didi.carmate.detail.net.request.base;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 详情页的请求: 发往详情服务, 带订单所在地区(iso_code); T 为答的类型. 具体请求类要自己再写上
 * implements ServiceSpec<DetailGeneratedRpcService> (RpcManager 只看类自己声明的接口).
 */
public abstract class BtsDetailRequest<T> implements ServiceSpec<DetailGeneratedRpcService> {

    /**
     * Null until setIsoCode runs.
     */
    @ParamName(name = "iso_code")
    public String isoCode;

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    @Override
    public String getBaseUrl() {
        // Read on every call, so a later change to the environment value applies to later
        // requests.
        return FwEnvironment.apiBaseUrl;
    }
}
