package com.didi.carmate.framework.ui.lifecycle;

/**
 * A part of a page that its page drives through the page's own lifecycle: the page calls each
 * method from the lifecycle method of the same name.
 */
public interface LifecycleComponent {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
