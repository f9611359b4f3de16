package com.didi.carmate.common.widget;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a DialogFragment over a page. Nothing is shown when the page is no FragmentActivity, is
 * finishing, or has already saved its state (then the dialog could not be restored).
 */
public class DialogShower {

    protected final Context context;
    protected final DialogFragment dialog;

    public DialogShower(Context context, DialogFragment dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Shows the dialog under tag. Returns whether it was shown.
     */
    public boolean show(String tag) {
        if (dialog == null || !(context instanceof FragmentActivity)) {
            return false;
        }
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.isFinishing()) {
            return false;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isStateSaved()) {
            return false;
        }
        dialog.show(manager, tag);
        return true;
    }

    public void dismiss() {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
