// Stand-in for the app's hook for the pay SDK's verification dialog
// (com.didi.sdk.pay.service.PayVerifyComponentListener). The stand-in pay SDK verifies nothing,
// so it never calls the hook.
package com.didi.sdk.pay.service;

public class PayVerifyComponentListener {
}
