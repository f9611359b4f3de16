/*
 * Main activity that hands each lifecycle callback to an ActivityDelegate and keeps two
 * AppEventManager listeners registered while it lives. In onCreate the delegate is built and
 * initialized, super.onCreate runs, and then the delegate's afterCreate step runs. Both listeners
 * are registered at the end of onCreate and unregistered in onDestroy.
 */
package com.didi.sdk.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.app.delegate.ActivityDelegate;

public class NimbleMainActivity extends FragmentActivity {
    private AppEventManager.AppEventListener eventListener;
    private AppEventManager.AppEventListener stopListener;
    private boolean launchFlag = false;
    private ActivityDelegate delegate;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate must exist before anything else: every later lifecycle override calls it
        // without a null check. Its init() runs before super.onCreate, and afterCreate() runs
        // after it.
        delegate = new ActivityDelegate(this);
        delegate.init();
        super.onCreate(savedInstanceState);

        setLaunchFlag(false);

        delegate.afterCreate();

        // createStopListener only builds the listener, so it has to run before the listener is
        // registered on the next line.
        createStopListener();
        AppEventManager.getInstance().registerListener(stopListener);
        registerEventListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        delegate.onWindowFocusChanged(hasFocus);
    }

    private void setLaunchFlag(boolean flag) {
        launchFlag = flag;
    }

    private void registerEventListener() {
        eventListener = new AppEventManager.AppEventListener() {
            @Override
            public void onEvent(int event) {

            }
        };
        AppEventManager.getInstance().registerListener(eventListener);
    }

    private void createStopListener() {
        stopListener = new AppEventManager.AppEventListener() {
            @Override
            public void onEvent(int event) {

            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
        // The same listener instances kept in the fields are removed here, matching the two
        // registrations made in onCreate.
        AppEventManager.getInstance().unregisterListener(eventListener);
        AppEventManager.getInstance().unregisterListener(stopListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }
}
