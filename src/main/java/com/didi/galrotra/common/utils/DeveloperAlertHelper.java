/*
 * Warns the user when the global setting that finishes activities once they are left is on, and
 * offers a jump to developer settings or a way to stop further warnings. checkDeveloperMode is the
 * entry point: it reads a preference, checks the setting, reports an analytics event, and shows
 * one static AlertDialogFragment, building it through createDialog when none is attached. The
 * dialog's checkbox writes the same preference that checkDeveloperMode reads, so ticking it
 * silences later checks.
 */
package com.didi.galrotra.common.utils;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.hotpatch.Hack;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class DeveloperAlertHelper {

    /**
     * A stored value of "0" turns the check off and "1" keeps it on. The key is also used as the
     * fragment tag when the dialog is shown.
     */
    private static final String KEY_DEVELOPER_NEED_CHECK = "developer_need_check";

    /**
     * Rebuilt for the current activity whenever it is not added. Its listeners keep the activity
     * passed in when it was last created.
     */
    private static AlertDialogFragment alertDialog;

    public DeveloperAlertHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    private static void createDialog(final FragmentActivity activity) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.setTitle(ResourceStrings.getString(R.string.bts_developer_alert_title));
        builder.setMessage(ResourceStrings.getString(R.string.bts_developer_alert_message));
        // With this off, the dialog is meant to close through its two buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(ResourceStrings.getString(R.string.bts_developer_alert_positive),
                new AlertDialogFragment.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onClick(AlertDialogFragment alertDialogFragment, View v) {
                        alertDialogFragment.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        activity.startActivity(intent);
                    }
                });
        builder.setPositiveButtonDefault();

        builder.setNegativeButton(ResourceStrings.getString(R.string.bts_developer_alert_cancel),
                new AlertDialogFragment.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onClick(AlertDialogFragment alertDialogFragment, View v) {
                        alertDialogFragment.dismiss();
                    }
                });

        builder.setRemindCheckBox(ResourceStrings.getString(R.string.bts_developer_alert_checke), new AlertDialogFragment.RemindCheckboxListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onStateChanged(boolean isChecked) {
                // Checking the box stores "0", which makes checkDeveloperMode return at its first
                // test from then on; unchecking it restores "1".
                if (isChecked) {
                    AppPrefs.getInstance(activity).savePref(KEY_DEVELOPER_NEED_CHECK, "0");
                } else {
                    AppPrefs.getInstance(activity).savePref(KEY_DEVELOPER_NEED_CHECK, "1");
                }
            }
        });

        alertDialog = builder.create();
    }

    public static void checkDeveloperMode(FragmentActivity activity) {
        if (AppPrefs.getInstance(activity).getPrefString(KEY_DEVELOPER_NEED_CHECK).equals("0")) {
            return;
        }

        boolean isDeveloperModeOpen = false;
        // This global setting is read only on API 17 and later; on older devices the flag stays
        // false and no dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDeveloperModeOpen =
                    Settings.Global.getInt(activity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
        }

        if (isDeveloperModeOpen) {
            OmegaTracker.createEventBuilder("bts_developer_mode_opened").report();
            // A dialog that is not currently attached is rebuilt for this activity, so one left
            // from another screen is replaced rather than reused.
            if (alertDialog == null || !alertDialog.isAdded()) {
                createDialog(activity);
            }
            // Calls show only when the fragment is not already added, visible or being laid out.
            if (!alertDialog.isAdded() && !alertDialog.isVisible() && !alertDialog.isInLayout()) {
                alertDialog.show(activity.getSupportFragmentManager(), KEY_DEVELOPER_NEED_CHECK);
            }
        }
    }
}
