package com.didi.carmate.common.widget;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

/**
 * A DialogShower for a page known as an Activity.
 */
public class DialogWrapper extends DialogShower {

    public DialogWrapper(Activity activity, DialogFragment dialog) {
        super(activity, dialog);
    }
}
