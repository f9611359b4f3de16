/*
 * Stand-in for the Weex engine's JS callback (com.taobao.weex.bridge.JSCallback): a module answers the page's JS.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
