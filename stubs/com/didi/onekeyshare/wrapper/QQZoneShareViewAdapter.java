/*
 * Stand-in for the share SDK's QQ Zone entry of the share panel
 * (com.didi.onekeyshare.wrapper.QQZoneShareViewAdapter), an IShareViewAdapter provider of the SPI
 * index. It adds no entry.
 */
package com.didi.onekeyshare.wrapper;

import com.didi.sdk.component.share.IShareViewAdapter;

public class QQZoneShareViewAdapter implements IShareViewAdapter {
}
