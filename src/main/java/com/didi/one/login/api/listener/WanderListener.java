/*
 * Callback with a no-payload success and a failure carrying the cause.
 */
package com.didi.one.login.api.listener;

public interface WanderListener {

    void onSuccess();

    void onFail(Throwable e);
}
