/*
 * Stand-in for the maker's APM hooks, shrunk name (com.didi.sdk.apm.n): a(dialog) shows the dialog
 * (the APM would also record it), as DialogTracker.show does.
 */
package com.didi.sdk.apm;

public final class n {

    private n() {
    }

    public static void a(android.app.Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }
}
