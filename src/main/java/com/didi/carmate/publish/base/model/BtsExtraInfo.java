package com.didi.carmate.publish.base.model;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * 算价结果中的加价（addmark）信息
 */
public class BtsExtraInfo implements BtsGsonStruct {
}
