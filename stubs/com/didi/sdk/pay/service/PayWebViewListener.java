// Stand-in for the app's web page hook of the pay SDK (com.didi.sdk.pay.service.PayWebViewListener).
// The stand-in pay SDK opens no pages, so it never calls the hook.
package com.didi.sdk.pay.service;

public class PayWebViewListener {
}
