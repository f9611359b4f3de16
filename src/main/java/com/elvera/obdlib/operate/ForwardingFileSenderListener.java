/*
 * Wraps an optional OnFileSenderListener and forwards each file-transfer callback unchanged. A
 * null listener is allowed, so subclasses can override one callback and still call super without a
 * null check.
 */
package com.elvera.obdlib.operate;

import com.elvera.obdlib.listener.OnFileSenderListener;

class ForwardingFileSenderListener implements OnFileSenderListener {

    private OnFileSenderListener listener;

    ForwardingFileSenderListener(OnFileSenderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFileSending(int progress, int total) {
        if (listener != null) {
            listener.onFileSending(progress, total);
        }
    }

    @Override
    public void onFileSentSuccess(int code) {
        if (listener != null) {
            listener.onFileSentSuccess(code);
        }
    }

    @Override
    public void onFileSentFailure(String error) {
        if (listener != null) {
            listener.onFileSentFailure(error);
        }
    }
}
