/*
 * Base for lifecycle delegates that gives every FragmentLifecycleCallback method a no-op default,
 * except for a few that write flags to the shared BtsStatusStore singleton and pass the delegate
 * itself as the last argument. onAttach(Context) keeps the context for subclasses. A host fragment
 * decides which of its own events invokes each callback, and it may forward them under different
 * names.
 */
package com.didi.theonebts.business.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.galrotra.framework.api.app.lifecycle.FragmentLifecycleCallback;
import com.didi.galrotra.framework.utils.BtsStatusStore;

public abstract class BtsEntranceBizDelegate implements FragmentLifecycleCallback {
    private BtsStatusStore lifecycleTracker;
    protected Context context;

    public BtsEntranceBizDelegate() {
        // Fetched once at construction, so every later flag update goes to this single store
        // instance.
        lifecycleTracker = BtsStatusStore.getInstance();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null result means the delegate supplies no view. A host that returns this result
        // directly ends up with no content view.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onStop() {
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
        // The first flag comes from the store's persisted value, and the second is forced to true.
        lifecycleTracker.setBtsHome2(lifecycleTracker.getPersistedBtsHome(), true, this);
    }


    @Override
    public void onResume() {
        // Both flags are written as false.
        lifecycleTracker.setBtsHome2(false, false, this);
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onAttach(Activity context) {
    }

    @Override
    public void onHiddenChanged() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void onLowMemory() {
        // Both store methods get true and true, and the pending switch flag is then cleared.
        lifecycleTracker.setCurrentBts2(true, true, this);
        lifecycleTracker.setBtsHome2(true, true, this);
        BtsActivityCallback.setSwitchPending(false);
    }

    @Override
    public void onConfigurationChanged() {
        // Writes false for the first flag and true for the second in both store methods.
        lifecycleTracker.setCurrentBts2(false, true, this);
        lifecycleTracker.setBtsHome2(false, true, this);
    }


    @Override
    public void onDetach() {
        lifecycleTracker.setBtsHome2(false, true, this);
    }

    @Override
    public void onOptionsMenuCreated() {
        lifecycleTracker.setBtsHome2(true, true, this);
    }
}
