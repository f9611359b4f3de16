package com.didi.galrotra.framework.web;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

/**
 * 可接管BtsWebActivity.LaunchBuilder.launch()的打开方式，如改用别的容器打开。
 */
public interface LaunchInterceptor {

    /**
     * @return true表示已由拦截者打开，不再启动BtsWebActivity
     */
    boolean intercept(Context context, String url, String title, Map<String, Serializable> extras);
}
