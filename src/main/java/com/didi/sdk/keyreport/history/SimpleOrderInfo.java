/*
 * Immutable summary passed to SimpleOrderInfoCallBack.onSuccess. All four values are fixed at
 * construction, and count is the number of reports already filed.
 */
package com.didi.sdk.keyreport.history;

/**
 * 订单已上报内容的摘要：起终点、已上报条数与查看列表的 scheme
 */
public class SimpleOrderInfo {
    public final String orderAddressStart;
    public final String orderAddressEnd;
    public final int count;
    public final String schemePath;

    public SimpleOrderInfo(String orderAddressStart, String orderAddressEnd, int count, String schemePath) {
        this.orderAddressStart = orderAddressStart;
        this.orderAddressEnd = orderAddressEnd;
        this.count = count;
        this.schemePath = schemePath;
    }
}
