// Stand-in for the app's source of the pay SDK's common request parameters
// (com.didi.sdk.pay.service.PayCommonParamsProxy). The stand-in pay SDK sends no requests, so
// it asks for none.
package com.didi.sdk.pay.service;

public class PayCommonParamsProxy {
}
