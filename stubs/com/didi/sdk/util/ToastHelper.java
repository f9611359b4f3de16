/*
 * Stand-in for the maker's SDK toast helper: short and long toasts in the kinds the app asks
 * for (info, error, completed). All kinds show as a plain android.widget.Toast.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, duration).show();
    }

    private static void show(Context context, int resId, int duration) {
        if (context == null || resId == 0) {
            return;
        }
        show(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortInfo(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortInfo(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortError(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortError(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortCompleted(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortCompleted(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLongInfo(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongInfo(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongError(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongError(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongCompleteMessage(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongCompleteMessage(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }
}
