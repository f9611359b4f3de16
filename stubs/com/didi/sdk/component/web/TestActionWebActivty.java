/*
 * Stand-in for the web component's first test page proxy
 * (com.didi.sdk.component.web.TestActionWebActivty), an AbsPlatformWebPageProxy provider of the SPI
 * index. It adds no page action.
 */
package com.didi.sdk.component.web;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;

public class TestActionWebActivty extends AbsPlatformWebPageProxy {
}
