package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * 乘客首页轮播banner的实验信息（首页接口下发；页面暂未读取其中字段）
 */
public class BtsHomeCycleBannerTestInfo implements BtsGsonStruct {
}
