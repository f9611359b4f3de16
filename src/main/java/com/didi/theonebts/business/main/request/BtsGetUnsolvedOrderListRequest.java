/*
 * Describes the getUnsolvedOrderList call of IBtsHomeService, sent to the api base URL with no
 * request fields of its own and no path parameter.
 */
package com.didi.theonebts.business.main.request;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 知味间
 * 包车运营获取所有未处理完订单
 *
 */
public class BtsGetUnsolvedOrderListRequest implements ServiceSpec<IBtsHomeService> {

    @Override
    public String getServiceName() {
        return "getUnsolvedOrderList";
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
