/*
 * Describes the request that submits a comment on an order. The order id, star count and tags are
 * sent as named parameters, and the tag list is flattened into a single string once, in the
 * constructor.
 */
package com.didi.carmate.detail.base.request;

import android.text.TextUtils;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

import java.util.List;

/**
 * 提交订单评价: 星级和所选标签(逗号分隔的标签 id), 回包为评价结果.
 */
public class BtsCommentSubmitRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * Passed through as given, with no range check on the star count.
     */
    @ParamName(name = "rate_num")
    public int rateNum;

    @ParamName(name = "tags")
    public String tags;

    public BtsCommentSubmitRequest(String orderId, int rateNum, List<String> tags) {
        this.orderId = orderId;
        this.rateNum = rateNum;
        // Null or empty tags become an empty string; otherwise ids are joined with commas, so
        // ["3","7"] becomes "3,7".
        this.tags = tags == null ? "" : TextUtils.join(",", tags);
    }

    @Override
    public String getServiceName() {
        return "btsCommentSubmitRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/user/submitcomment";
    }
}
