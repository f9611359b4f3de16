/*
 * Stand-in for the DiDi Pay cashier SDK's pay result answer: the result page's title and lines.
 */
package com.didi.didipay.pay.net.response;

import com.didi.didipay.pay.model.DidipayKeyValueInfo;

import java.io.Serializable;
import java.util.List;

public class DidipayResultInfoResponse extends DidipayBaseResponse {

    public static class ResultInfo implements Serializable {
        public String title;
        public String amount;
        public List<DidipayKeyValueInfo> detail;
    }

    public ResultInfo result_info;

    public ResultInfo getResultInfo() {
        return result_info;
    }
}
