/*
 * Stand-in for the Weex engine's image loading options (com.taobao.weex.common.WXImageStrategy).
 */
package com.taobao.weex.common;

public class WXImageStrategy {
    public String placeHolder;
}
