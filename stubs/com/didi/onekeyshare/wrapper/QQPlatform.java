/*
 * Stand-in for the share SDK's QQ platform (com.didi.onekeyshare.wrapper.QQPlatform), an IPlatform
 * provider of the SPI index. No vendor share SDK is in this build: it shares nothing.
 */
package com.didi.onekeyshare.wrapper;

public class QQPlatform implements IPlatform {
}
