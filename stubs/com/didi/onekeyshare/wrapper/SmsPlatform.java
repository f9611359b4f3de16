/*
 * Stand-in for the share SDK's SMS platform (com.didi.onekeyshare.wrapper.SmsPlatform), an
 * IPlatform provider of the SPI index. No vendor share SDK is in this build: it shares nothing.
 */
package com.didi.onekeyshare.wrapper;

public class SmsPlatform implements IPlatform {
}
