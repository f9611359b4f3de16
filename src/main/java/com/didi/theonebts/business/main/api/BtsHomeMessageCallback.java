/*
 * Service contract for asking the home page to start a page from an Intent, or to show a message
 * as plain text or a string resource id.
 */
package com.didi.theonebts.business.main.api;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.didi.galrotra.framework.service.BtsService;

/**
 * 主页面消息回调接口
 */
public interface BtsHomeMessageCallback extends BtsService {

    void startPage(Intent intent);

    void showMessage(String message);

    void showMessageRes(@StringRes int resId);

}
