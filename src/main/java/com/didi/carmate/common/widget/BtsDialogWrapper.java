package com.didi.carmate.common.widget;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

/**
 * A DialogShower for a page known as an Activity (the name the push actions use).
 */
public class BtsDialogWrapper extends DialogShower {

    public BtsDialogWrapper(Activity activity, DialogFragment dialog) {
        super(activity, dialog);
    }
}
