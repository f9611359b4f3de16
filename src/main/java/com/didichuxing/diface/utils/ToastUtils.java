/*
 * Shows short Android toasts, either with a Context the caller passes in or with the static
 * appContext that setAppContext stores for every later call.
 */
package com.didichuxing.diface.utils;

import android.content.Context;
import android.widget.Toast;

import com.didi.hotpatch.Hack;

public class ToastUtils {
    public static Context appContext;

    public ToastUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Uses whatever appContext holds at call time, so setAppContext must have been called first.
     */
    public static void show(String text) {
        show(appContext, text);
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
