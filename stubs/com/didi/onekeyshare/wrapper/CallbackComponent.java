/*
 * Stand-in for the share SDK's callback component (com.didi.onekeyshare.wrapper.CallbackComponent),
 * the ICallbackComponent provider of the SPI index. No share goes out, so no callback comes back.
 */
package com.didi.onekeyshare.wrapper;

import com.didi.onekeyshare.callback.ICallbackComponent;

public class CallbackComponent implements ICallbackComponent {
}
