/*
 * Home-operation counterpart of BtsEntranceBizDelegate built on BtsBlordHomeOpImpl, with the same
 * flag writes to the BtsStatusStore singleton. onCreate, onViewCreated, onDestroyView,
 * onLowMemory, onOptionsMenuCreated, onDestroyOptionsMenu and onBackPressed chain to the
 * superclass. Every other override replaces the superclass behaviour, either with nothing or with
 * a store update. onAttach(Context) stores the context for subclasses.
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
import com.didi.carmate.common.base.ui.BtsBlordHomeOpImpl;
import com.didi.galrotra.framework.utils.BtsStatusStore;

public abstract class BtsEntranceHomeOp extends BtsBlordHomeOpImpl {
    private BtsStatusStore lifecycleTracker;
    protected Context context;

    public BtsEntranceHomeOp() {
        // The store is taken once at construction and shared by all later updates.
        lifecycleTracker = BtsStatusStore.getInstance();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns null without consulting the superclass, so this class supplies no view of its
        // own.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
        // Restores the persisted home value as the first flag and sets the second to true.
        lifecycleTracker.setBtsHome2(lifecycleTracker.getPersistedBtsHome(), true, this);
    }


    @Override
    public void onResume() {
        // Both flags are written as false when resumed.
        lifecycleTracker.setBtsHome2(false, false, this);
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        // The store and the pending switch flag are updated before the superclass low-memory
        // handler runs.
        lifecycleTracker.setCurrentBts2(true, true, this);
        lifecycleTracker.setBtsHome2(true, true, this);
        BtsActivityCallback.setSwitchPending(false);
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged() {
        lifecycleTracker.setCurrentBts2(false, true, this);
        lifecycleTracker.setBtsHome2(false, true, this);
    }


    @Override
    public void onDetach() {
        lifecycleTracker.setBtsHome2(false, true, this);
    }

    @Override
    public void onOptionsMenuCreated() {
        // The flag is written before the superclass handler, so the store is updated first.
        lifecycleTracker.setBtsHome2(true, true, this);
        super.onOptionsMenuCreated();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Override
    public boolean onBackPressed() {
        // The back-press result comes from the superclass unchanged.
        return super.onBackPressed();
    }
}
