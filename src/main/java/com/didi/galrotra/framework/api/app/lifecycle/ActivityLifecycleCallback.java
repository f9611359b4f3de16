package com.didi.galrotra.framework.api.app.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleCallback {

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
