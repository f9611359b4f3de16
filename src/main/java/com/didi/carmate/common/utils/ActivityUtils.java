/*
 * Finds the FragmentActivity behind a context by unwrapping ContextWrapper layers, and checks
 * network availability.
 */
package com.didi.carmate.common.utils;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * 从 Context 找到所在的页面
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * context 本身或其包装的 FragmentActivity，找不到时为 null
     */
    @Nullable
    public static FragmentActivity getFragmentActivity(@Nullable Context context) {
        // Walks down the wrapper chain. For a ContextThemeWrapper around a FragmentActivity, the
        // second step returns the activity.
        while (context != null) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            // A context that is neither a FragmentActivity nor a wrapper ends the search, for
            // example a plain Activity's application context.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 有无可用网络 */
    public static boolean hasNetwork(@Nullable Context context) {
        // A null context reports no network.
        return context != null && com.didi.sdk.util.NetworkUtils2.isNetworkAvailable(context);
    }
}
