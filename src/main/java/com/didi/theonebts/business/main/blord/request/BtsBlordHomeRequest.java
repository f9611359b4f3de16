/*
 * Builds the parameters for the getBlordHomeInfo call. The constructor converts and cleans its
 * inputs into @ParamName fields. The ServiceSpec getters supply the service name, the base URL
 * from FwEnvironment and no path parameter.
 */
package com.didi.theonebts.business.main.blord.request;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.request.IBtsHomeService;

public class BtsBlordHomeRequest implements ServiceSpec<IBtsHomeService> {

    @ParamName(name = "need_auto_show")
    public int needAutoShow;

    @ParamName(name = "delta")
    public String delta;

    @ParamName(name = "route_update_times")
    public String routeUpdateTimes;

    public BtsBlordHomeRequest(boolean needAutoShow, String routeUpdateTimes, String... delta) {
        // The flag is sent as an int: true becomes 1, false 0.
        this.needAutoShow = needAutoShow ? 1 : 0;
        // the delta arguments are ignored; the request always sends an empty delta
        this.delta = "";
        // Removes every newline and space, so a value such as 12, 34 followed by a newline becomes
        // 12,34. Null or empty input is stored unchanged.
        if (!TextUtils.isEmpty(routeUpdateTimes)) {
            this.routeUpdateTimes = routeUpdateTimes.replaceAll("\n", "").replaceAll(" ", "");
        } else {
            this.routeUpdateTimes = routeUpdateTimes;
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getServiceName() {
        return "getBlordHomeInfo";
    }

    @Override
    public String getBaseUrl() {
        // Read on each call, so it follows whatever FwEnvironment holds at that moment.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }

}
