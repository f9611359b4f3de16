/*
 * Requests the passenger waiting list as "psgBookWaiting". lastId and num are private, so the
 * constructor is the only way to set them. orderID and modelType stay public and can be changed
 * afterwards.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 获取乘客等待中的列表
 */
public class BtsPsgBookWaitingRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderID;

    /**
     * Holds the last route id passed to the constructor, sent under the name last_route_id.
     */
    @ParamName(name = "last_route_id")
    private String lastId;

    @ParamName(name = "model_type")
    public int modelType;

    private int num;

    @NonNull
    @Override
    public String getServiceName() {
        return "psgBookWaiting";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }

    public BtsPsgBookWaitingRequest(String orderID, int modelType, String lastId, int num) {
        this.orderID = orderID;
        this.modelType = modelType;
        this.lastId = lastId;
        this.num = num;
    }
}
