/*
 * Stand-in for the web component's second test page proxy
 * (com.didi.sdk.component.web.Test2ActionWebActivty), an AbsPlatformWebPageProxy provider of the
 * SPI index. It adds no page action.
 */
package com.didi.sdk.component.web;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;

public class Test2ActionWebActivty extends AbsPlatformWebPageProxy {
}
