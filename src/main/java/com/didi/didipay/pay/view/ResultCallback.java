package com.didi.didipay.pay.view;

/**
 * 结果页关闭回调 of the pay page.
 */
public interface ResultCallback {
    void onComplete();
}
