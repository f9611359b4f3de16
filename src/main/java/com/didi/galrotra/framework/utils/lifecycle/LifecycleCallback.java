package com.didi.galrotra.framework.utils.lifecycle;

/**
 * Methods are called on the main thread from the controller fragment's lifecycle.
 */
public interface LifecycleCallback {

    void onCreate2();

    void onResume3();

    void onPause3();

    void onDestroy3();
    
}
