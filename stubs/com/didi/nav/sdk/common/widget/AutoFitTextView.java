/*
 * Stand-in for the navigation SDK's self-sizing text view (com.didi.nav.sdk.common.widget.AutoFitTextView):
 * a plain TextView.
 */
package com.didi.nav.sdk.common.widget;

import android.content.Context;
import android.widget.TextView;

public class AutoFitTextView extends TextView {
    public AutoFitTextView(Context context) {
        super(context);
    }
}
