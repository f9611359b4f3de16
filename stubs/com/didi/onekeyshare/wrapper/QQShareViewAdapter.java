/*
 * Stand-in for the share SDK's QQ entry of the share panel
 * (com.didi.onekeyshare.wrapper.QQShareViewAdapter), an IShareViewAdapter provider of the SPI
 * index. It adds no entry.
 */
package com.didi.onekeyshare.wrapper;

import com.didi.sdk.component.share.IShareViewAdapter;

public class QQShareViewAdapter implements IShareViewAdapter {
}
