/*
 * Service-role home child that hands its work to a FragmentLifecycleCallback found through
 * ServiceLoader in onAttach: the first implementation whose ServiceProvider alias is "service".
 * Every forward is null-guarded, so with no match the fragment uses the superclass view and does
 * nothing else. Many fragment events reach the delegate under a different callback name. The
 * resume work, syncOperation and the return-to-home forward run only while
 * BtsEntranceFragment.isServiceRole() is true.
 */
package com.didi.theonebts.business.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.framework.api.app.lifecycle.FragmentLifecycleCallback;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.location.DIDILocation;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Iterator;

public class BtsEntranceServiceFragment extends BtsHomeChildFragment {
    @Nullable
    private FragmentLifecycleCallback bizDelegate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.info("BtsFwBizFragment", "Entrance Fragment onCreate");
        if (bizDelegate != null) {
            // onAttach(Activity) has already forwarded the activity, so the delegate receives both
            // attach overloads, the Activity one first.
            bizDelegate.onAttachFragment(this);
            bizDelegate.onAttach(getContext());
            bizDelegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onYellowBarClick() {

    }

    @Override
    public void onStateReset() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (bizDelegate != null) {
            // The fragment's start is forwarded as the delegate's onStop.
            bizDelegate.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside the service role a resume forwards nothing and skips refreshOperation. Inside
        // it, the delegate's onStart runs before refreshOperation.
        if (BtsEntranceFragment.isServiceRole()) {
            if (bizDelegate != null) {
                bizDelegate.onStart();
            }
            refreshOperation();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (bizDelegate != null) {
            // The fragment's pause is forwarded as the delegate's onResume.
            bizDelegate.onResume();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bizDelegate != null) {
            // Fragment destruction is forwarded as the delegate's onDestroyView.
            bizDelegate.onDestroyView();
        }
    }


    @Override
    public void onShow(boolean isPageChanged) {
        if (bizDelegate != null) {
            // Becoming visible is forwarded as the delegate's onLowMemory, before the superclass
            // logs the show.
            bizDelegate.onLowMemory();
        }
        super.onShow(isPageChanged);
    }


    @Override
    public void onHide() {
        if (bizDelegate != null) {
            // Hiding is forwarded as the delegate's onConfigurationChanged, before the superclass
            // logs the hide.
            bizDelegate.onConfigurationChanged();
        }
        super.onHide();
    }

    @Override
    public void onReset() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils2.info("BtsFwBizFragment", "Entrance Fragment onCreateView");
        if (bizDelegate != null) {
            // The delegate's view becomes this fragment's view as-is, including a null result.
            return bizDelegate.onCreateView(inflater, container, savedInstanceState);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (bizDelegate != null) {
            bizDelegate.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onLocationChanged(DIDILocation location) {

    }

    @Override
    public void onAddressChanged(Address address) {

    }

    @Override
    public void onAttach(Activity activity) {
        LogUtils2.info("BtsFwBizFragment newInstance().");
        // Runs on every attach. An implementation without @ServiceProvider yields a null provider,
        // so reading alias throws. The catch logs that and ends the search.
        ServiceLoader<FragmentLifecycleCallback> viewLoader = ServiceLoader.load(FragmentLifecycleCallback.class);
        try {
            Iterator<FragmentLifecycleCallback> childrenIterator = viewLoader.iterator();
            while (childrenIterator.hasNext()) {
                FragmentLifecycleCallback child = childrenIterator.next();
                ServiceProvider provider = child.getClass().getAnnotation(ServiceProvider.class);
                // TextUtils.equals compares with null handling, so a provider whose alias is null
                // simply does not match.
                if (TextUtils.equals(provider.alias(), "service")) {
                    bizDelegate = child;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils2.error("BtsFwBizFragment newInstance exception...", e.getCause());
        }

        // The lookup finishes before super.onAttach, so the delegate exists for every later
        // lifecycle step.
        super.onAttach(activity);
        if (bizDelegate != null) {
            bizDelegate.onAttach(activity);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (bizDelegate != null) {
            // Detach is forwarded as the delegate's onHiddenChanged.
            bizDelegate.onHiddenChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bizDelegate != null) {
            // View destruction is forwarded as the delegate's onPause.
            bizDelegate.onPause();
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (bizDelegate != null) {
            // Low memory is forwarded as the delegate's onDestroyOptionsMenu.
            bizDelegate.onDestroyOptionsMenu();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bizDelegate != null) {
            bizDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
        if (BtsEntranceFragment.isServiceRole()) {
            // Refreshes and role changes sync only while the service role is active.
            syncOperation();
        }
    }

    @Override
    public void onRoleChanged(boolean isDriver) {
        if (BtsEntranceFragment.isServiceRole()) {
            syncOperation();
        }
    }

    @Override
    public void onPageChanged(int page) {

    }

    @Override
    public void onReturnToHome() {
        if (bizDelegate != null && BtsEntranceFragment.isServiceRole()) {
            // Returning home is forwarded as the delegate's onOptionsMenuCreated, and only in the
            // service role.
            bizDelegate.onOptionsMenuCreated();
        }
    }
}
