package com.didi.carmate.common.keeper;

import com.didi.carmate.common.model.BtsGsonStruct;

import java.io.Serializable;

/**
 * 服务端下发的订单保活配置（keep_alive），详情页结束行程等接口带回，原样交给保活管理保存。
 */
public class BtsKeepAliveModel implements BtsGsonStruct, Serializable {
}
