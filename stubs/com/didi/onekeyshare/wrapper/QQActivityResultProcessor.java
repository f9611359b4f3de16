/*
 * Stand-in for the share SDK's handler of QQ share results
 * (com.didi.onekeyshare.wrapper.QQActivityResultProcessor), the IActivityResultProcessor provider
 * of the SPI index. No QQ share goes out, so there is no result to handle.
 */
package com.didi.onekeyshare.wrapper;

import com.didi.sdk.component.share.IActivityResultProcessor;

public class QQActivityResultProcessor implements IActivityResultProcessor {
}
