/*
 * Stand-in for the share SDK's share platform (com.didi.onekeyshare.wrapper.IPlatform). The SPI
 * index registers WeChat, QQ, email, SMS and Alipay under it; the app calls none of its members.
 */
package com.didi.onekeyshare.wrapper;

public interface IPlatform {
}
