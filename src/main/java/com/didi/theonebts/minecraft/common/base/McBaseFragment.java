/*
 * Fragment base on BtsBlordHomeOpImpl that keeps the Context it is attached to in a field for
 * subclasses. The lifecycle overrides only call through to the superclass, except onShow, onHide
 * and onHiddenChanged, which are empty.
 */
package com.didi.theonebts.minecraft.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BtsBlordHomeOpImpl;

public abstract class McBaseFragment extends BtsBlordHomeOpImpl {

    /**
     * Set on attach and never cleared by this class, so it still holds the old Context after
     * onDetach.
     */
    protected Context context;

    @Override
    public void setFragment(Fragment fragment) {
        super.setFragment(fragment);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                  Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the newer Context form first; the Activity form below fills the field only if it
        // is still null.
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Empty and without a super call, so the superclass version does not run; subclasses override
     * it to react.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (context == null) {
            context = activity;
        }

    }

    /**
     * Empty like onShow, so the superclass version is skipped.
     */
    @Override
    public void onHide() {
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Also empty; the superclass version does not run.
     */
    @Override
    public void onHiddenChanged() {
    }
}
