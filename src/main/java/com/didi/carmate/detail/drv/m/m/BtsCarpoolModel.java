package com.didi.carmate.detail.drv.m.m;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;

/**
 * 车主开关拼座（继续接单）的返回，只带状态和可能的弹窗
 */
public class BtsCarpoolModel extends BtsBaseAlertInfoObject {
}
