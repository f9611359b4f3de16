package com.didi.carmate.common.navi;

import com.didi.carmate.common.model.BtsGsonStruct;

import java.io.Serializable;

/**
 * 详情页导航卡片的目的地（navi_poi），原样交给导航选择弹窗
 */
public class NaviPoi implements BtsGsonStruct, Serializable {
}
