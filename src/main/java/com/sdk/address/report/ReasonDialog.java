/*
 * Plain dialog that applies the no-title light theme from resources; callers supply its content.
 */
package com.sdk.address.report;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.sdk.address.R;

public class ReasonDialog extends Dialog {
    public ReasonDialog(@NonNull Context context) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
    }
}
