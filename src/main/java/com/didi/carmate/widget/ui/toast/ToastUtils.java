/*
 * Shows short toasts. Every public method ends in show(Context, CharSequence), which drops a null
 * context or empty text. It then toasts at once on the main thread, or posts the toast there from
 * other threads through a single Handler. The resource-id overloads first resolve the string with
 * the caller's context.
 */
package com.didi.carmate.widget.ui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts of the carpool pages. The kinds (info, error, warning, success) all show the text
 * the same way; an empty text shows nothing. Calls off the main thread are posted to it.
 */
public final class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so posting works from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(@Nullable Context context, @Nullable CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The toast and the posted runnable keep the application context, not the caller's, so a
        // page that closes before the toast shows is not held. The caller's context is used only
        // when it has no application context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final CharSequence message = text;
        // A Toast made on a thread without a looper throws, so off the main thread the toast is
        // posted instead of made here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(@Nullable Context context, @StringRes int resId) {
        // A resource id is never 0, so 0 is skipped rather than letting getString throw.
        if (context != null && resId != 0) {
            show(context, context.getString(resId));
        }
    }

    /** Same as show, for the callers of this name. */
    public static void showText(@Nullable Context context, @Nullable CharSequence text) {
        show(context, text);
    }

    public static void showToast(@Nullable Context context, @Nullable CharSequence text) {
        show(context, text);
    }

    public static void showToast(@Nullable Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showInfo(@Nullable Context context, @Nullable CharSequence text) {
        show(context, text);
    }

    public static void showInfo(@Nullable Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showError(@Nullable Context context, @Nullable CharSequence text) {
        show(context, text);
    }

    public static void showError(@Nullable Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showWarning(@Nullable Context context, @Nullable CharSequence text) {
        show(context, text);
    }

    public static void showWarning(@Nullable Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showSuccess(@Nullable Context context, @Nullable CharSequence text) {
        show(context, text);
    }

    public static void showSuccess(@Nullable Context context, @StringRes int resId) {
        show(context, resId);
    }
}
