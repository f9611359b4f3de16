/*
 * Stand-in for the share SDK's e-mail platform (com.didi.onekeyshare.wrapper.EmailPlatform), an
 * IPlatform provider of the SPI index. No vendor share SDK is in this build: it shares nothing.
 */
package com.didi.onekeyshare.wrapper;

public class EmailPlatform implements IPlatform {
}
