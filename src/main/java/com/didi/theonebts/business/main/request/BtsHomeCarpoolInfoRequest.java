/*
 * Request spec for getHomeCarpoolInfo: it joins the given order ids into one carpoolids string and
 * sends it to the api base URL.
 */
package com.didi.theonebts.business.main.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

import java.util.List;

public class BtsHomeCarpoolInfoRequest implements ServiceSpec<IBtsHomeService> {

    /**
     * carpoolids String 拼成串传参
     */
    @ParamName(name = "carpoolids")
    public String carpoolids;

    /**
     * Joins with commas and no trailing comma: ["11","12","13"] gives "11,12,13", and an empty
     * list gives "". The list must be non-null.
     */
    public BtsHomeCarpoolInfoRequest(List<String> orderIds) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < orderIds.size(); i++) {
            sb.append(orderIds.get(i));
            if (i < orderIds.size() - 1) {
                sb.append(",");
            }
        }
        carpoolids = sb.toString();
    }

    @Override
    public String getServiceName() {
        return "getHomeCarpoolInfo";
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
