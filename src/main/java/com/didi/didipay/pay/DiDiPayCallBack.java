package com.didi.didipay.pay;

/**
 * 支付结果回调（DiDiPayAPI.pay 使用），与 DidipayTask.CallBack 相同
 */
public interface DiDiPayCallBack extends DidipayTask.CallBack {
}
