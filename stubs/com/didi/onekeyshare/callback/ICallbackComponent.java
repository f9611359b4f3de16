/*
 * Stand-in for the share SDK's callback component
 * (com.didi.onekeyshare.callback.ICallbackComponent). The SPI index registers CallbackComponent
 * under it; the app calls none of its members.
 */
package com.didi.onekeyshare.callback;

public interface ICallbackComponent {
}
