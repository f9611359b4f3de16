/*
 * Single-method callback for a page that closed itself, with its outcome.
 */
package com.didi.carmate.bridge;

import com.didi.carmate.hybrid.FlexBox;

/**
 * 页面自己关闭(page_close / closePage)时的回调.
 */
public interface WebFinishCallback {

    void onFinishCall(FlexBox flexBox, boolean success);
}
