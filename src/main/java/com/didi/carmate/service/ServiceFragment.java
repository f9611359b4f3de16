/*
 * Relays a host fragment's lifecycle callbacks to one ServiceController. Attach passes the
 * context, create runs initData and view creation runs createView. Resume and pause run onActive
 * and onInactive, show and hide run onShow and onHide, and view destruction runs release. The
 * viewCreated flag lets the view-dependent calls reach the controller only between onCreateView
 * and onDestroyView. The remaining callbacks do nothing.
 */
package com.didi.carmate.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.service.controller.ServiceController;
import com.didi.galrotra.framework.FragmentAlias;
import com.didi.galrotra.framework.api.app.lifecycle.FragmentLifecycleCallback;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 车服务tab: BtsFwServiceFragment按别名"service"找到这里, 把fragment的生命周期交给 {@link ServiceController}
 */
@ServiceProvider(alias = FragmentAlias.SERVICE, value = FragmentLifecycleCallback.class)
public class ServiceFragment implements FragmentLifecycleCallback {

    /**
     * A single controller, created with this object, so it exists before the first callback.
     */
    private final ServiceController controller = new ServiceController();
    /**
     * Set in onCreateView and cleared in onDestroyView. While false, resume, pause, show, hide and
     * view destruction do not reach the controller.
     */
    private boolean viewCreated;

    @Override
    public void setContext(Context context) {
        // A null context is ignored. Both onAttach overloads route here, so a host calling both
        // attaches the context twice.
        if (context != null) {
            controller.attachContext(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        setContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        setContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved-state bundle goes straight to initData, before any view exists.
        controller.initData(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before createView, so the later lifecycle calls reach the controller.
        viewCreated = true;
        return controller.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        if (viewCreated) {
            controller.onActive();
        }
    }

    @Override
    public void onPause() {
        if (viewCreated) {
            controller.onInactive();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onShow() {
        if (viewCreated) {
            controller.onShow();
        }
    }

    @Override
    public void onHide() {
        if (viewCreated) {
            controller.onHide();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag first makes release run once per created view. A second onDestroyView
        // without a new onCreateView does nothing.
        if (viewCreated) {
            viewCreated = false;
            controller.release();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onHiddenChanged() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged() {
    }

    @Override
    public void onOptionsMenuCreated() {
    }

    @Override
    public void onDestroyOptionsMenu() {
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false.
        return false;
    }
}
