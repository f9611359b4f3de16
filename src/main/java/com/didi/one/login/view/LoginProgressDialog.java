/*
 * Keeps one shared progress dialog fragment in a static field, so callers show and dismiss the
 * same instance. showDialog creates it lazily and returns early while it is already added; the
 * dismiss method clears the field only after it actually dismisses.
 */
package com.didi.one.login.view;

import androidx.fragment.app.FragmentActivity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

public class LoginProgressDialog {

    /**
     * Static, so it is shared by every caller and activity until dismissed.
     */
    private static ProgressDialogFragment progressFragment;

    public LoginProgressDialog() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void showDialog(FragmentActivity activity, String dialogCon, boolean cancleable) {
        if (activity == null) return;

        if (progressFragment == null) {
            progressFragment = new ProgressDialogFragment();
        }
        // A second call while the dialog is showing returns here, so its text and cancelable flag
        // are not updated.
        if (progressFragment.isAdded()) return;

        // Exceptions from setting content or showing are printed and ignored; the fragment stays
        // in the field for the next call.
        try {
            progressFragment.setContent(dialogCon, cancleable);
            progressFragment.show(activity.getSupportFragmentManager(), null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void dismissProgressDialogFragmentSafely() {
        if (progressFragment == null)
            return;
        // Dismisses only when added. Otherwise the reference is kept.
        if (progressFragment.isAdded()) {
            // dismissAllowingStateLoss still works after the activity has saved its state, where a
            // plain dismiss would throw.
            progressFragment.dismissAllowingStateLoss();
            progressFragment = null;
        }
    }
}
