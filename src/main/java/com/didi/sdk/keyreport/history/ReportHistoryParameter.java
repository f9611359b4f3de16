/*
 * Mutable bag of inputs for the report-history page and the count query. The constructor sets only
 * context, order id and device id. The remaining values are public fields, plus the scheme path
 * set through its setter afterwards.
 */
package com.didi.sdk.keyreport.history;

import android.content.Context;

/**
 * 已上报页面与上报数量查询的入口参数：订单、设备、业务、起终点与打开上报列表的 scheme
 */
public class ReportHistoryParameter {
    public Context context;
    public String orderId;
    public String imei;
    public String productName;
    public String productId;
    public String orderAddressStart;
    public String orderAddressEnd;
    public String apolloKey;
    public boolean isDriverClient;
    private String schemePath;

    public ReportHistoryParameter(Context context, String orderId, String imei) {
        this.context = context;
        this.orderId = orderId;
        this.imei = imei;
    }

    public String getSchemePath() {
        return schemePath;
    }

    public void setSchemePath(String schemePath) {
        this.schemePath = schemePath;
    }

    @Override
    public String toString() {
        // Prints only ids and flags, leaving context, device id, product name and addresses out of
        // the log text.
        return "ReportHistoryParameter{orderId=" + orderId + ", productId=" + productId
                + ", apolloKey=" + apolloKey + ", isDriverClient=" + isDriverClient + "}";
    }
}
