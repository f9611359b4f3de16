/*
 * Stand-in for the share component's Alipay entry of the share panel
 * (com.didi.sdk.component.share.AliShareViewAdapter), an IShareViewAdapter provider of the SPI
 * index. It adds no entry.
 */
package com.didi.sdk.component.share;

public class AliShareViewAdapter implements IShareViewAdapter {
}
