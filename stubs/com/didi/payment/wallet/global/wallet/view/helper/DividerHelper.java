/*
 * Stand-in for the global wallet's divider helper: a one-pixel line between two rows.
 */
package com.didi.payment.wallet.global.wallet.view.helper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class DividerHelper {

    private DividerHelper() {
    }

    public static void addDivider(Context context, LinearLayout container) {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFEAEAEA);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
        container.addView(divider, lp);
    }
}
