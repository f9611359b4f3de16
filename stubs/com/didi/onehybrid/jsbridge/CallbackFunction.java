/*
 * Stand-in for the hybrid (web container) SDK's JS callback
 * (com.didi.onehybrid.jsbridge.CallbackFunction): a native module hands its answer back to the
 * page's JS through onCallBack.
 */
package com.didi.onehybrid.jsbridge;

public interface CallbackFunction {

    void onCallBack(Object... args);
}
