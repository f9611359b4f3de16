/*
 * Fetches the passenger wait-for-car result as "getWaitForCarResult". The constructor takes only
 * the order id and the filter. The delta flag, id list, model type, inner-list flag, face check
 * and source keep their defaults of 0 or null unless the caller sets them.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.request.BtsBaseRequest;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 获取等车结果请求
 */
public class BtsPsgWaitForCarRequest extends BtsBaseRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "filter")
    public int filter; // 筛选条件

    @ParamName(name = "is_delta")
    public int isDelta; // 是 是否是增量请求

    @ParamName(name = "ids")
    public String idList; // 否 增量请求时候的本地数据ids

    @ParamName(name = "model_type")
    public int modelType; // 当前订单的model_type

    @ParamName(name = "is_inner_list")
    public int isInnerList; // 是否为内部列表

    @ParamName(name = "face_check")
    public String faceCheck; // 人脸检查

    @ParamName(name = "source")
    public int source;

    /**
     * orderID is stored as orderId, and no other field is touched. A request built only this way
     * therefore has isDelta 0 and idList null.
     */
    public BtsPsgWaitForCarRequest(String orderID, int filter) {
        this.orderId = orderID;
        this.filter = filter;
    }

    @Override
    public String getServiceName() {
        return "getWaitForCarResult";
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
