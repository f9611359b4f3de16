package com.didi.map.flow.lifecycle;

import android.os.Bundle;

/**
 * Callbacks forwarded from an activity or fragment; clear() stands in for onDestroy and ends the
 * flow.
 */
public interface MapFlowLifecycle {

    /**
     * OnCreate function of activity or fragment.
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * OnStart function of activity or fragment.
     */
    void onStart();

    /**
     * OnResume function of activity or fragment.
     */
    void onResume();

    /**
     * OnPause function of activity or fragment.
     */
    void onPause();

    /**
     * OnStop function of activity or fragment.
     */
    void onStop();

    /**
     * OnDestroy function of activity or fragment.
     */
    void clear();

}
