/*
 * Stand-in for the share SDK's WeChat platform (com.didi.onekeyshare.wrapper.WechatPlatform), an
 * IPlatform provider of the SPI index. No vendor share SDK is in this build: it shares nothing.
 */
package com.didi.onekeyshare.wrapper;

public class WechatPlatform implements IPlatform {
}
