package com.didi.didipay.web.hybird;

import android.app.Activity;

import androidx.annotation.Keep;

import com.didi.didipay.web.hybird.config.DidipayJSBridgeAdapter;

/**
 * 混合开发中,Activity与各个模块之间的通信container;主要用于暴露给各个JS横切面所需要的资源;<br/>
 *
 */
@Keep
public interface DidipayHybirdContainer {
    
    /**
     * 获取与H5交互的WebView
     * @return
     */
    DidipayWebView getWebView();

    /**
     * 获取与H5交互的Activity
     * @return
     */
    Activity getActivity();

    /**
     * 获取一个js模块的实例
     * @param exportClass 模块的class字节码
     * @return
     */
    Object getExportModuleInstance(Class exportClass);

    /**
     * Did JS 库的适配器
     * @return
     */
    DidipayJSBridgeAdapter getJSAdapter();

}
