/*
 * Stand-in for the share SDK's WeChat entry of the share panel
 * (com.didi.onekeyshare.wrapper.WXShareViewAdapter), an IShareViewAdapter provider of the SPI
 * index. It adds no entry.
 */
package com.didi.onekeyshare.wrapper;

import com.didi.sdk.component.share.IShareViewAdapter;

public class WXShareViewAdapter implements IShareViewAdapter {
}
