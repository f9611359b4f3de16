/*
 * Loads a driving report for a route and an order, and exposes two LiveData streams: the report
 * content and the request outcome. One load call drives both streams. The page can use getNetData
 * to show success, a server failure or a network error, and getReportData to render the content.
 */
package com.didi.carmate.detail.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.didi.carmate.common.CommonContext;
import com.didi.carmate.detail.drv.m.m.BtsDrivingReportDetailModel;
import com.didi.carmate.detail.net.NetCallback;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 驾驶报告页数据: 报告内容和请求结果.
 */
public class ReportStore extends ViewModel {

    private static final String PATH = "orderapi/base/driver/drivingreport";

    private final MutableLiveData<BtsDrivingReportDetailModel> reportData = new MutableLiveData<>();
    /**
     * Holds SUCCESS with no message, FAILURE with the server's errMsg, or ERROR when the transport
     * itself failed.
     */
    private final MutableLiveData<NetCallback.Result> netData = new MutableLiveData<>();

    public LiveData<BtsDrivingReportDetailModel> getReportData() {
        return reportData;
    }

    public LiveData<NetCallback.Result> getNetData() {
        return netData;
    }

    /**
     * 页面按 (routeId, orderId) 的顺序传入.
     */
    public void load(String routeId, String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("route_id", routeId);
        params.put("order_id", orderId);
        new RpcServiceFactory(CommonContext.getContext())
                .newRpcService(DetailGeneratedRpcService.class, FwEnvironment.apiBaseUrl)
                .btsDrivingReportRequest(params, PATH, new RpcCallbacks.RpcCallback<BtsDrivingReportDetailModel>() {
                    @Override
                    public void onSuccess(BtsDrivingReportDetailModel result) {
                        // The outcome is set before the report. Because setValue dispatches to
                        // active observers on the spot, netData observers react to SUCCESS before
                        // reportData observers get the new report.
                        if (result != null && result.isAvailable()) {
                            netData.setValue(new NetCallback.Result(NetCallback.SUCCESS, null));
                            reportData.setValue(result);
                        } else {
                            // An unavailable result still counts as an answer from the server.
                            // FAILURE carries its errMsg, or null when the body itself is null,
                            // and reportData keeps its old value.
                            netData.setValue(new NetCallback.Result(NetCallback.FAILURE, result != null ? result.errMsg : null));
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // An IOException means there is no usable response, so ERROR is posted
                        // with no message.
                        netData.setValue(new NetCallback.Result(NetCallback.ERROR, null));
                    }
                });
    }
}
