package com.didi.carmate.publish.base.model;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * 算价结果中的一档价格
 */
public class BtsPubPriceInfo implements BtsGsonStruct {
}
