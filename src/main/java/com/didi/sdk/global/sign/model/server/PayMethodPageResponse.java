/*
 * Error fields of the pay-method list response. Any nonzero errno means failure.
 */
package com.didi.sdk.global.sign.model.server;

import java.io.Serializable;

/**
 * 支付方式列表（all_entries/query）的返回；errno 为 0 是成功
 */
public class PayMethodPageResponse implements Serializable {
    public int errno;
    public String errmsg;
}
