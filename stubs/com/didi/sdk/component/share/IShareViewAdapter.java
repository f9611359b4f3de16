/*
 * Stand-in for the share component's panel entry of one share platform
 * (com.didi.sdk.component.share.IShareViewAdapter). The SPI index registers the WeChat, QQ and
 * Alipay entries under it; the app calls none of its members.
 */
package com.didi.sdk.component.share;

public interface IShareViewAdapter {
}
