/*
 * Sends this profile page's lifecycle events to a shared status store, passing the fragment itself
 * with each call so the store knows which page is reporting. onStart restores the home flag from
 * its persisted value and onResume clears both flags. Low memory, configuration change, detach and
 * options menu creation each push their own fixed pair of flags. Most callbacks are empty
 * overrides that skip the parent; only onCreate, onViewCreated, onDestroyView, onLowMemory,
 * onConfigurationChanged and onOptionsMenuCreated call super.
 */
package com.didi.galrotra.blord.profile;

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
import com.didi.galrotra.framework.api.app.BusinessUiBridge;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.hotpatch.Hack;

public abstract class BaseProfileFragment extends BtsBlordHomeOpImpl {

    protected BusinessUiBridge appHelper;

    /**
     * Set in onAttach(Context) and null until then; kept for subclasses.
     */
    protected Context context;

    /**
     * Taken from getInstance when the fragment is built, and used by every callback below that
     * reports state.
     */
    private BtsStatusStore pageHelper = BtsStatusStore.getInstance();

    public BaseProfileFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onDestroy() {}

    @Override
    public void onStop() {}

    @Override
    public void onStart() {
        // Restores the home flag from its persisted value each time the page starts, with true as
        // the second argument; onResume then passes false for both.
        pageHelper.setBtsHome2(pageHelper.getPersistedBtsHome(), true, this);
    }

    @Override
    public void onResume() {
        pageHelper.setBtsHome2(false, false, this);
    }

    @Override
    public void onPause() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {}

    @Override
    public void onHiddenChanged() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onLowMemory() {
        // Both flags go to true, and the switch-pending flag is cleared, before the parent handles
        // low memory.
        pageHelper.setCurrentBts2(true, true, this);
        pageHelper.setBtsHome2(true, true, this);
        BtsActivityCallback.setSwitchPending(false);

        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged() {
        // Same order as onLowMemory, but the first argument is false: the store is updated before
        // super runs.
        pageHelper.setCurrentBts2(false, true, this);
        pageHelper.setBtsHome2(false, true, this);
        super.onConfigurationChanged();
    }

    @Override
    public void onDetach() {
        pageHelper.setBtsHome2(false, true, this);
    }

    @Override
    public void onOptionsMenuCreated() {
        // The store is updated before the parent builds its menu.
        pageHelper.setBtsHome2(true, true, this);
        super.onOptionsMenuCreated();
    }
}
