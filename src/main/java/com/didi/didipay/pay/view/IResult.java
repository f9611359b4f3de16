package com.didi.didipay.pay.view;

/**
 * 结果页关闭回调 of the password page.
 */
public interface IResult {
    void onResult();
}
