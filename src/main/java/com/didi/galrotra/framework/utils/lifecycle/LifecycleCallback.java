package com.didi.galrotra.framework.utils.lifecycle;

/**
 * Methods are called on the main thread from the controller fragment's lifecycle.
 */
public interface LifecycleCallback {

    void onCreate2();

    void onResume3();

    void onPause3();

    void onDestroy3();

    /** Callers of another version name the same four steps init/onResume/onPause/onDestroy. */
    default void init() {
        onCreate2();
    }

    default void onResume() {
        onResume3();
    }

    default void onPause() {
        onPause3();
    }

    default void onDestroy() {
        onDestroy3();
    }
    
}
