package com.didi.carmate.bridge;

import com.didi.carmate.flexbox.FlexBoxCallback;

/**
 * 业务方打开动态页面时传入的页面回调
 */
public interface StoreCallback extends FlexBoxCallback {
}
