/*
 * Stand-in for the share SDK's Alipay platform (com.didi.onekeyshare.wrapper.AlipayPlatform), an
 * IPlatform provider of the SPI index. No vendor share SDK is in this build: it shares nothing.
 */
package com.didi.onekeyshare.wrapper;

public class AlipayPlatform implements IPlatform {
}
