/*
 * Validates a report-history parameter, then either asks the server how many reports an order has
 * and hands the outcome to a caller's callback, or opens the reported-list screen with the order
 * details packed into an Intent. Both public entry points call checkReportHistoryParameter first,
 * so a null parameter or null context throws ReportException before any network or UI work. The
 * count path builds an RPC service from the parameter's context and maps the server reply to
 * either onSuccess with a SimpleOrderInfo or onFailure.
 */
package com.didi.sdk.keyreport.history;

import android.content.Intent;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.ReportException;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.RpcServiceReport;
import com.didi.sdk.keyreport.ui.historylist.ReportedListActivity;
import com.didi.sdk.keyreport.unity.fromserver.HistoryCountResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 展示已成功上报的页面
 */
public class ReportHistoryEntry {

    /**
     *  页面入口参数检查
     */
    private static void checkReportHistoryParameter(ReportHistoryParameter parameter) {
        // Throws instead of returning, so callers of both public methods get the failure
        // synchronously on the calling thread.
        if (parameter == null || parameter.context == null) {
            throw new ReportException("ReportHistoryParameter empty.");
        }

        LogUtils.d("ReportLog", "checkReportHistoryParameter parameter:%s", parameter);
    }

    /**
     * 获取已上报排除项的数量
     */
    public static void getSimpleOrderInfo(final ReportHistoryParameter parameter,
                                          final SimpleOrderInfoCallBack simpleOrderMessageCallBack) {
        checkReportHistoryParameter(parameter);
        // A null callback is only logged after validation has passed, and no request is sent.
        if (simpleOrderMessageCallBack == null) {
            LogUtils.e("ReportLog", "Callback empty.");
            return;
        }
        RpcServiceReport rpcServiceReport = NetworkParameter.getRpcService(parameter.context, "https://poi.map.example/reporthistory");
        RpcService.Callback<HistoryCountResult> callback = new RpcService.Callback<HistoryCountResult>() {
            @Override
            public void onSuccess(HistoryCountResult historyCountResult) {
                LogUtils.d("ReportLog", "getSimpleOrderInfo result:%s", historyCountResult);
                // These checks run before errno is tested, so a reply with errno 0 but a count of
                // 0 still goes to onFailure as empty.
                if (historyCountResult == null ||
                        historyCountResult.count <= 0 ||
                        historyCountResult.errno == Constant.REPORT_HISTORY_RESPONSE_CODE_NO_ITEMS) {
                    simpleOrderMessageCallBack.onFailure(new ReportException("Server return empty."));
                    return;
                }

                // Only errno 0 with a positive count succeeds; the result pairs the caller's
                // addresses and scheme path with the server count.
                if (historyCountResult.errno == 0) {
                    simpleOrderMessageCallBack.onSuccess(new SimpleOrderInfo(parameter.orderAddressStart,
                            parameter.orderAddressEnd, historyCountResult.count, parameter.getSchemePath()));
                } else {
                    simpleOrderMessageCallBack.onFailure(new ReportException("Server error with:" + historyCountResult.errno));
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.e("ReportLog", e, "Response failure.");
                // Transport failures pass the IOException straight through to the caller's
                // callback.
                simpleOrderMessageCallBack.onFailure(e);
            }
        };
        String urlParameter = "";
        rpcServiceReport.getReportHistoryCountByOrder(
                NetworkParameter.getReportHistoryCountParameter(parameter.orderId, parameter.imei),
                urlParameter, callback);
    }

    public static void showReportedList(final ReportHistoryParameter parameter) {
        checkReportHistoryParameter(parameter);
        Intent intent = new Intent(parameter.context, ReportedListActivity.class);
        // NEW_TASK is needed because parameter.context may be a non-Activity context, from which
        // Android refuses to start an activity without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String uid = parameter.orderId;
        // The user type extra is always "1", and orderId travels under ORDER_ID_KEY.
        intent.putExtra(Constant.ORDER_USERTYPE_KEY, "1");
        intent.putExtra(Constant.ORDER_ID_KEY, uid);
        intent.putExtra(Constant.ORDER_IMEI_KEY, parameter.imei);
        intent.putExtra(Constant.ORDER_BUSSINESS_NAME_KEY, parameter.productName);
        intent.putExtra(Constant.ORDER_BUSSINESS_ID_KEY, parameter.productId);

        String key = parameter.apolloKey;
        // Dialog info is attached only in the demo package or when the key is ready; otherwise the
        // extra is absent from the Intent.
        if (CommonUtil.isMyDemoPackage(parameter.context) ||
                CommonUtil.isApolloReady(key, parameter.isDriverClient)) {
            intent.putExtra("pass_to_report_list_dialog_info_key", ApolloUtil.getDialogInfo(parameter.context, key,
                    parameter.isDriverClient, false));
        }
        parameter.context.startActivity(intent);
    }
}
