package com.didi.didipay.pay;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * 业务方参数: the host's IBizParam, from the host's IDidiPayInitService (SPI). Looked up again
 * while the host supplies none.
 */
public final class UserManager {

    private static IBizParam sBizParam;

    private UserManager() {
    }

    public static synchronized IBizParam getBizParam() {
        if (sBizParam == null) {
            IDidiPayInitService service = ServiceLoader.load(IDidiPayInitService.class).get();
            if (service != null) {
                sBizParam = service.getBizParam();
            }
        }
        return sBizParam;
    }

    public static synchronized void setBizParam(IBizParam bizParam) {
        sBizParam = bizParam;
    }
}
