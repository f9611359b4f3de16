/*
 * Receives the outcome of the report count query, as either success or failure.
 */
package com.didi.sdk.keyreport.history;

/**
 * 已上报数量查询的结果：有内容时 onSuccess，无内容、服务端错误或网络失败时 onFailure
 */
public interface SimpleOrderInfoCallBack {
    void onSuccess(SimpleOrderInfo info);

    void onFailure(Exception e);
}
