/*
 * Describes the getConfiguration call of IBtsHomeService, sent to the beatles base URL with no
 * request fields and no path parameter.
 */
package com.didi.theonebts.business.main.request;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 获取配置信息请求
 */
public class BtsConfigurationRequest implements ServiceSpec<IBtsHomeService> {

    @Override
    public String getServiceName() {
        return "getConfiguration";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.beatlesBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
