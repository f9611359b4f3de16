package com.didi.one.login.store;

import android.app.Activity;

/**
 * Told once the cancel-account flow has succeeded, with the screen it finished on.
 */
public interface CancellationAccountFinishListener {
    void onCancelAccountFinish(Activity activity);
}
