package com.didi.didipay.pay;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

/**
 * Calls the SDK relies on: parameters with token, an application Context, a web container, and
 * global device parameters.
 */
@Keep
public interface IDidiPayInitService {

    /**
     * 获取业务参数
     *
     * @return 业务参数的参数模型
     */
    IBizParamWithToken getBizParam();

    /**
     * 获取 Application Context
     *
     * @return Application Context
     */
    Context getApplicationContext();

    /**
     * 打开H5页面
     *
     * @param webUrl 页面url
     */
    void openContainerWebView(Activity activity, String webUrl);

    /**
     * 添加全局设备参数
     */
    void addGlobalDeviceParams();
}
