/*
 * Callback contract that receives a state code and any number of result values.
 */
package com.didi.didipay.web.hybird.config;

import androidx.annotation.Keep;

/**
 * 回调函数接口
 *
 */
@Keep
public interface DidipayCallbackFunction {
    void onCallBack(Integer state, Object... args);
}
