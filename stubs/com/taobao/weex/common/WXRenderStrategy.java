/*
 * Stand-in for the Weex engine's render strategy (com.taobao.weex.common.WXRenderStrategy).
 */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
