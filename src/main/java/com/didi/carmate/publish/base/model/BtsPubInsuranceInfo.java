package com.didi.carmate.publish.base.model;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * 算价结果中的保险信息
 */
public class BtsPubInsuranceInfo implements BtsGsonStruct {
}
