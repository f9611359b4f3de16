package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * 首页车主信息（首页接口下发；页面暂未读取其中字段）
 */
public class BtsHomeDriverInfo implements BtsGsonStruct {
}
