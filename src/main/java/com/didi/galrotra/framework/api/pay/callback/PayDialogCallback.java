/*
 * Receives the outcomes of the verification dialog that PayService shows.
 */
package com.didi.galrotra.framework.api.pay.callback;

public interface PayDialogCallback {

    void onSuccess();

    void onFail();

    void onNetError();

}
