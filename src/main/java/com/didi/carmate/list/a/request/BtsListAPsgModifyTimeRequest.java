/*
 * Describes the departure-time change call. The constructor fills the order id and two times, and
 * the caller assigns the remaining annotated fields directly before sending.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 改出发时间：选时间时检测（不带 face_ssid），提交时修改，答为 BtsListSimpleModel
 */
public class BtsListAPsgModifyTimeRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * Both times are longs passed through unchanged, and the class checks neither their order nor
     * their range.
     */
    @ParamName(name = "first_time")
    public long firstTime;

    @ParamName(name = "second_time")
    public long secondTime;

    @ParamName(name = "setup_desc")
    public int setupDesc;

    @ParamName(name = "depart_type")
    public int departType;

    @ParamName(name = "preference_type")
    public int preferenceType;

    @ParamName(name = "preference_status")
    public int preferenceStatus;

    @ParamName(name = "face_ssid")
    public String faceSsid;

    /**
     * Only three fields are set here. The four int fields stay 0 and faceSsid stays null until
     * assigned, so a caller who forgets one sends that default instead of failing.
     */
    public BtsListAPsgModifyTimeRequest(String orderId, long firstTime, long secondTime) {
        this.orderId = orderId;
        this.firstTime = firstTime;
        this.secondTime = secondTime;
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgModifyTimeReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/modifytime";
    }
}
