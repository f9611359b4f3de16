package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;

import java.io.Serializable;

/**
 * 乘客左滑页 re_auto_strive（重新开启自动抢单）
 */
public class BtsReAutoStriveInfo implements BtsGsonStruct, Serializable {
}
