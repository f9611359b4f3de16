/*
 * Stand-in for the payment base library's title guide: while the page loads, the view given
 * (a title) shows a loading mark (dimmed) until dismiss.
 */
package com.didi.payment.base.view;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public final class TitleGuideHelper {

    private static WeakReference<View> sShown;

    private TitleGuideHelper() {
    }

    public static void show(Activity activity, int viewId, boolean loading) {
        View view = activity != null ? activity.findViewById(viewId) : null;
        if (view != null) {
            view.setAlpha(loading ? 0.5f : 1f);
            sShown = new WeakReference<>(view);
        }
    }

    public static void dismiss() {
        View view = sShown != null ? sShown.get() : null;
        if (view != null) {
            view.setAlpha(1f);
        }
        sShown = null;
    }
}
