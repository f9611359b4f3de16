package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * 首页任务区（车主任务/顺路任务）（首页接口下发；页面暂未读取其中字段）
 */
public class BtsHomeTaskWrapper implements BtsGsonStruct {
}
