/*
 * Carries one payment outcome: an int code, a message, a detail and a generic data payload, which
 * BtsPayController.notifyPayResult passes to PayCallback.onPayResult. Both constructors leave code
 * at 0, which equals PayCode.SUCCESS, so a failure code must be set explicitly.
 */
package com.didi.galrotra.common.pay;

public class PayHolder<T> {

    public interface PayCode {
        /**
         * SUCCESS is 0 and every failure or cancel code is negative; USER_CANCELLED is a separate
         * value from CANCEL.
         */
        int SUCCESS = 0, // 支付成功
        INVALID_PARAM = -3, // 支付参数错误
        CANCEL = -1, // 支付取消
        FAIL = -2, // 支付失败
        TIMEOUT = -4, // 支付超时
        USER_CANCELLED = -5;
    }

    private int code;
    private String message;
    private String detail;
    private T data;

    public PayHolder() {
    }

    public PayHolder(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
