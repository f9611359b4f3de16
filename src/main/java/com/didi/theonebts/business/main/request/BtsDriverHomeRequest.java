/*
 * Request spec for getHomeDriverInfo. The constructor turns its arguments into the need_auto_show,
 * delta and route_update_times fields, which are sent as parameters by name to the api base URL.
 */
package com.didi.theonebts.business.main.request;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.Set;

/**
 * 司机端首页信息
 *
 */
public class BtsDriverHomeRequest implements ServiceSpec<IBtsHomeService> {

    /**
     * need_auto_show Int 是否需要自动弹出作业模板
     * 默认为0 如果需要弹出传1
     */
    @ParamName(name = "need_auto_show")
    public int needAutoShow;

    /**
     * delta String 界面上已展示线路的变化
     */
    @ParamName(name = "delta")
    public String delta;

    /**
     * route_update_times String 界面上线路对应的updateTime
     */
    @ParamName(name = "route_update_times")
    public String routeUpdateTimes;

    /**
     * Example: needAutoShow true, deletedRoutes {"r1","r2"} and updateTimes "a: 1\nb: 2" give
     * needAutoShow 1, delta "r1,r2" (in the set's iteration order) and routeUpdateTimes "a:1b:2".
     */
    public BtsDriverHomeRequest(boolean needAutoShow, String updateTimes, Set<String> deletedRoutes) {
        if (needAutoShow) {
            this.needAutoShow = 1;
        } else {
            this.needAutoShow = 0;
        }
        // Starts empty, so a null or empty set sends "".
        delta = "";
        if (!CollectionUtil.isEmpty(deletedRoutes)) {
            int index = 0;
            for (String str : deletedRoutes) {
                // A comma goes after every element except the last; an index counter tracks the
                // position, since a Set has no indexes.
                if (index < deletedRoutes.size() - 1) {
                    delta = delta + str + ",";
                } else {
                    delta = delta + str;
                }
                index ++;
            }
        }

        if (!TextUtils.isEmpty(updateTimes)) {
            // replaceAll takes regex patterns, here a literal newline and a single space; tabs and
            // carriage returns stay.
            routeUpdateTimes = updateTimes.replaceAll("\n", "").replaceAll(" ", "");
        } else {
            // Null or empty input is passed through unchanged.
            routeUpdateTimes = updateTimes;
        }
    }

    @Override
    public String getServiceName() {
        return "getHomeDriverInfo";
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
