/*
 * Stand-in for the Weex engine's native module base (com.taobao.weex.common.WXModule): a module instance is bound
 * to the page instance that calls it.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
