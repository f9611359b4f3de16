/*
 * Stand-in for the sdk's status bar manager (com.didi.sdk.statusbar.TransparentStatusBarManager): the host
 * app may register a listener that makes a page's status bar transparent; none is registered by default.
 */
package com.didi.sdk.statusbar;

import android.app.Activity;

public final class TransparentStatusBarManager {
    private static final TransparentStatusBarManager INSTANCE = new TransparentStatusBarManager();
    private LifecycleListener listener;

    public interface LifecycleListener {
        void attach(Activity activity);
    }

    private TransparentStatusBarManager() {
    }

    public static TransparentStatusBarManager getInstance() {
        return INSTANCE;
    }

    public LifecycleListener getListener() {
        return listener;
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }
}
