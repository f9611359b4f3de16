package com.didi.carmate.detail.drv.m.m;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * 车主免单的返回；失败时用 errMsg 提示
 */
public class BtsFreeOrderResult extends BtsBaseObject {
}
