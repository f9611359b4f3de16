/*
 * Request spec for getHomePassengerInfo, sent to the beatles base URL. The constructor turns a
 * show flag, an update-times string and a set of changed entries into the need_auto_show, delta
 * and order_update_times parameters.
 */
package com.didi.theonebts.business.main.request;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.Set;

/**
 * 乘客端首页接口
 *
 */
public class BtsPsgHomeRequest implements ServiceSpec<IBtsHomeService> {

    /**
     * Int 是否需要自动弹出面板
     * 默认为0 如果需要弹出传1
     */
    @ParamName(name = "need_auto_show")
    public int needAutoShow;

    /**
     * delta String 乘客界面已展示订单变小变大
     */
    @ParamName(name = "delta")
    public String delta;

    /**
     * order_update_times String 请求的现有数据
     */
    @ParamName(name = "order_update_times")
    public String orderUpdateTimes;

    /**
     * Example: needAutoShow false, deltaSet {"o1"} and updateTimes "x: 1\n" give needAutoShow 0,
     * delta "o1" and orderUpdateTimes "x:1".
     */
    public BtsPsgHomeRequest(boolean needAutoShow, String updateTimes, Set<String> deltaSet) {
        if (needAutoShow) {
            this.needAutoShow = 1;
        } else {
            this.needAutoShow = 0;
        }
        // Starts empty, so a null or empty set yields "".
        delta = "";
        if (!CollectionUtil.isEmpty(deltaSet)) {
            int index = 0;
            for (String str : deltaSet) {
                // A separator goes after every element except the last; the joined order follows
                // the set's iteration order.
                if (index < deltaSet.size() - 1) {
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
            orderUpdateTimes = updateTimes.replaceAll("\n", "").replaceAll(" ", "");
        } else {
            // Null or empty input stays as given.
            orderUpdateTimes = updateTimes;
        }
    }

    @Override
    public String getServiceName() {
        return "getHomePassengerInfo";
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
