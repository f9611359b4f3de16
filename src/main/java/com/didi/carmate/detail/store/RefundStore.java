/*
 * Fetches refund information for one order through the generated RPC service and publishes it
 * through one LiveData. load starts a request and returns the same LiveData that every later
 * refresh updates. Observers attached once therefore keep receiving each accepted result.
 */
package com.didi.carmate.detail.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.didi.carmate.common.CommonContext;
import com.didi.carmate.detail.net.model.BtsRefundModel;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 退款页数据: 按订单拉取退款信息, 成功的结果发给观察者.
 */
public class RefundStore extends ViewModel {

    private static final String PATH = "orderapi/base/driver/getrefundinfo";

    /**
     * Written only for a non-null, available result. A failed or rejected request leaves the
     * previous value in place, so observers see no error state from this store.
     */
    private final MutableLiveData<BtsRefundModel> refundData = new MutableLiveData<>();

    public LiveData<BtsRefundModel> load(String orderId) {
        refresh(orderId);
        return refundData;
    }

    public void refresh(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        // Each call builds a new RPC service from the application context, and calls are not
        // merged. When requests overlap, whichever accepted callback runs last sets the value.
        new RpcServiceFactory(CommonContext.getContext())
                .newRpcService(DetailGeneratedRpcService.class, FwEnvironment.apiBaseUrl)
                .btsPsgRequireRefundRequest(params, PATH, new RpcCallbacks.RpcCallback<BtsRefundModel>() {
                    @Override
                    public void onSuccess(BtsRefundModel result) {
                        // A null or unavailable response is dropped without touching refundData.
                        if (result != null && result.isAvailable()) {
                            refundData.setValue(result);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                    }
                });
    }
}
