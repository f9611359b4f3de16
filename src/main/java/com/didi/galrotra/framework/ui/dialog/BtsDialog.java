/*
 * Wraps one progress or alert DialogFragment and shows or dismisses it through the support
 * FragmentManager of an Activity held only weakly. show defers the transaction through the
 * activity's ResumeGate when one exists, and showInternal adds the fragment only when neither it
 * nor any fragment under the same tag is present. dismiss closes the fragment through its own
 * manager or, when it is not attached, looks the shown one up by the stored tag. canShow guards
 * each step, so once the activity is collected or finishing every call does nothing. The
 * constructor and setFragment are package-private, so instances are built inside this package, as
 * BtsDialogFactory does.
 */
package com.didi.galrotra.framework.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;

import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

import java.lang.ref.WeakReference;

/**
 * Dialog Wrapper，可以通过BtsDialogFactory获取
 */
public class BtsDialog {

    public interface DialogActionListener {
        void onPositive();
        void onNegative();
    }

    /**
     * Weak so that a dialog kept longer than its screen does not hold the activity in memory.
     */
    private WeakReference<Activity> activityRef;

    private DialogFragment fragment;

    /**
     * Copied onto the fragment on each showInternal, so a change takes effect at the next show.
     */
    private boolean cancelable = false;

    /**
     * Serves both to spot a duplicate in showInternal and to find the shown fragment in
     * dismissInternal.
     */
    private String tag;

    BtsDialog(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Must be called before show or dismiss, since canShow is false until then; any other fragment
     * type throws IllegalArgumentException.
     */
    void setFragment(DialogFragment fragment) {
        if (fragment instanceof ProgressDialogFragment
                || fragment instanceof AlertDialogFragment) {
            this.fragment = fragment;
        } else {
            throw new IllegalArgumentException("BtsDialog only accept ProgressDialogFragment or AlertDialogFragment.");
        }
    }

    /**
     * 不建议使用
     * @deprecated
     */
    @Deprecated
    public void showWhenReady(@Nullable BtsLifecycleHandler.ResumeGate gate,
            @NonNull final FragmentManager manager, final String tag) {
        this.tag = tag;
        if (gate != null) {
            gate.runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    showInternal(manager, tag);
                }
            });
        } else {
            showInternal(manager, tag);
        }
    }

    /**
     * The tag dismiss looks the shown fragment up by, for a dialog that is already shown.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void show(final String tag) {
        // Checked here and again in showInternal, because the gate may run the show later, when
        // the activity may be finishing.
        if (!canShow()) {
            return;
        }

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.tag = tag;

        BtsLifecycleHandler.ResumeGate gate = AppContext.getLifecycleController(activity);
        // canShow has confirmed a FragmentActivity, so this cast does not fail.
        final FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (gate != null) {
            gate.runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    showInternal(fragmentManager, tag);
                }
            });
        } else {
            showInternal(fragmentManager, tag);
        }
    }

    private void showInternal(FragmentManager fragmentManager, String tag) {
        if (!canShow()) {
            return;
        }

        // Example: calling show("pay") twice makes the second run find the fragment added, or
        // another fragment tagged "pay", and return, so one tag shows at most one dialog.
        if (!fragment.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
            this.fragment.setCancelable(cancelable);

            // State loss after onSaveInstanceState is logged and dropped; the dialog does not
            // appear and is not retried.
            try {
                fragment.show(fragmentManager, tag);
            } catch (IllegalStateException e) {
                // java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
                LogUtils2.error("BtsDialog", "showInternal: (" + tag + ")", e);
            }
        }
    }

    /**
     * Same deferral as show: with a gate, the dismiss waits until the activity is resumed.
     */
    public void dismissWhenReady(@Nullable BtsLifecycleHandler.ResumeGate gate) {
        if (gate != null) {
            gate.runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    dismissInternal();
                }
            });
        } else {
            dismissInternal();
        }
    }

    private void dismissInternal() {
        if (!canShow()) {
            return;
        }

        // A null manager means this instance is not attached; then whatever fragment is found
        // under the stored tag is dismissed, and with an empty tag nothing happens. A fragment
        // under that tag that is not a DialogFragment would throw ClassCastException.
        if (fragment.getFragmentManager() == null) {
            FragmentManager fragmentManager = findFragmentManager();
            if (!TextUtils.isEmpty(tag) && fragmentManager != null) {
                DialogFragment realDlg = (DialogFragment) fragmentManager.findFragmentByTag(tag);
                if (realDlg != null) {
                    try {
                        realDlg.dismiss();
                    } catch (IllegalStateException e) {
                        LogUtils2.error("BtsDLg", "realDlg.dismiss", e);
                    }
                }
            }
        } else {
            try {
                fragment.dismiss();
            } catch (IllegalStateException e) {
                LogUtils2.error("BtsDLg", "dialog.dismiss", e);
            }
        }
    }

    public void dismiss() {
        dismissInternal();
    }

    /**
     * Re-reads the weak reference on every call; false when no fragment was set, the activity is
     * gone or finishing, or it is not a FragmentActivity.
     */
    private boolean canShow() {
        return fragment != null
                && activityRef != null && activityRef.get() != null
                && activityRef.get() != null && !activityRef.get().isFinishing()
                && activityRef.get() instanceof FragmentActivity
                && ((FragmentActivity) activityRef.get()).getSupportFragmentManager() != null;
    }

    /**
     * Same conditions as canShow, returning the manager itself or null.
     */
    private FragmentManager findFragmentManager() {
        if (this.fragment == null || activityRef == null || activityRef.get() == null
                || activityRef.get() == null || activityRef.get().isFinishing()) {
            return null;
        }

        final Activity activity = activityRef.get();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }

        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
