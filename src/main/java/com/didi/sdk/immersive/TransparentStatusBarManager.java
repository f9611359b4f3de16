/*
 * Keeps one lazily created, process-wide manager that holds a single status-bar listener. Callers
 * get the shared instance from getInstance, register a listener with the setter, and later read it
 * back to run it against an Activity. The listener starts as null, and each call to the setter
 * replaces the previous one.
 */
package com.didi.sdk.immersive;

import android.app.Activity;

import com.didi.hotpatch.Hack;

/**
 * \u6c89\u6d78\u5f0f\u72b6\u6001\u680f\u5168\u5c40\u63a7\u5236\u7c7b
 */
public class TransparentStatusBarManager {

    /**
     * Public and non-final, so code can read or replace the shared instance directly without going
     * through getInstance.
     */
    public static TransparentStatusBarManager manager;

    /**
     * Holds at most one listener and is null until set; because the field is public, callers can
     * also assign it without the setter.
     */
    public OnStatusBarTransparentListener listener;

    private TransparentStatusBarManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still create just one instance; later
     * calls return the same object.
     */
    public static synchronized TransparentStatusBarManager getInstance() {
        if (null == manager) {
            manager = new TransparentStatusBarManager();
        }
        return manager;
    }

    public OnStatusBarTransparentListener getOnStatusBarTransparentListener() {
        return listener;
    }

    public void setOnStatusBarTransparentListener(OnStatusBarTransparentListener listener) {
        this.listener = listener;
    }

    /**
     * \u72b6\u6001\u7684\u8bbe\u7f6e\u5168\u5c40\u76d1\u542c\u5668
     */
    public interface OnStatusBarTransparentListener {
        /**
         * \u5728\u9875\u9762\u5f53\u4e2d\u5b8c\u5584\u6c89\u6d78\u5f0f\u72b6\u6001\u680f\u7684\u903b\u8f91
         */
        void OnStartusBarTransparent(Activity activity);
    }
}
