package com.didi.theonebts.business.list.request;

import com.didi.galrotra.detail.net.request.BtsBaseRequest;

/**
 * 列表请求的基础参数（国家码），与订单请求的 BtsBaseRequest 相同
 */
public class BaseRequest extends BtsBaseRequest {
}
