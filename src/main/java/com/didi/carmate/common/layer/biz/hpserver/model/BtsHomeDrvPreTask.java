package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * 车主未认证时的新手任务卡片（首页接口下发；页面暂未读取其中字段）
 */
public class BtsHomeDrvPreTask implements BtsGsonStruct {
}
