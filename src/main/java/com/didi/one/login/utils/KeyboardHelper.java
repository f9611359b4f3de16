/*
 * Shows or hides the keyboard through the system input method service. Each call does nothing when
 * the context, the view or the service is missing.
 */
package com.didi.one.login.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for a view.
 */
public class KeyboardHelper {

    public static void showInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The input method shows for the focused view, so focus is requested first; SHOW_IMPLICIT
        // lets the system decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the view's window token, so any view in the same window can be
            // passed.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
