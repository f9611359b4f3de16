/*
 * Registered as the ActivityHook service provider, this class answers every verify call with true
 * at once, on the calling thread.
 */
package com.didi.galrotra.framework.api.activity;

import android.app.Activity;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 始终允许跳转
 */
@ServiceProvider(ActivityHook.class)
public class ActivityHookImpl implements ActivityHook {

    public ActivityHookImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void verify(Activity activity, ResultCallback callback) {
        // A null callback is ignored, so the answer is simply dropped.
        if (null != callback) {
            callback.onResult(true);
        }
    }
}
