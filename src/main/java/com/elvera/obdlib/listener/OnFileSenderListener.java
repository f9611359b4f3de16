/*
 * Callback for file transfer progress: sent versus count, success, failure.
 */
package com.elvera.obdlib.listener;

public interface OnFileSenderListener {
    void onFileSending(int sent, int count);//发送中

    void onFileSentSuccess(int count);//发送成功

    void onFileSentFailure(String msg);//发送失败
}
