package com.didi.one.login.store;

import android.app.Activity;

/**
 * Told once a login flow has finished, with the login screen that is closing, so the caller can
 * route on from there.
 */
public interface LoginFinishListener {
    void onFinish(Activity activity);
}
