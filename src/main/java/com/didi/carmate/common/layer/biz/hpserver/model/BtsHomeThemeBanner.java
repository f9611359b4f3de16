package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * 主题banner的一项（首页接口下发；页面暂未读取其中字段）
 */
public class BtsHomeThemeBanner extends BtsHomeAreaBase implements BtsGsonStruct {
}
