package com.didi.sdk.sidebar.account;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the my-account sub pages (trade, phone ...), shown full screen over the account page
 * and closed with dismiss.
 */
public class MyAccountBaseFragment extends Fragment {

    /**
     * Readies the page's look before its view is made; false (no activity any more) makes no view.
     */
    protected boolean initStyle() {
        FragmentActivity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    /** Closes this page: off the back stack when it was put there, else removed. */
    public void dismiss() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
