/*
 * Stand-in for the share component's Alipay friends' circle entry of the share panel
 * (com.didi.sdk.component.share.AliCircleShareViewAdapter), an IShareViewAdapter provider of the
 * SPI index. It adds no entry.
 */
package com.didi.sdk.component.share;

public class AliCircleShareViewAdapter implements IShareViewAdapter {
}
