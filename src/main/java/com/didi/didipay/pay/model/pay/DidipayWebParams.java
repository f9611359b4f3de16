/*
 * Serializable holder for a web page launch: URL, extra map, ticket and page type, filled directly
 * by callers.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * 调起h5页面，通过WebView
 */
@Keep
public class DidipayWebParams implements Serializable {

    public Map<String, String> extInfo;

    // H5页面 地址
    public String url;

    public String ticket;

    // 只能传值DDPSDKOpen，已经提炼到SDK中，不需要外面判断
    public PageType pageType;

}
