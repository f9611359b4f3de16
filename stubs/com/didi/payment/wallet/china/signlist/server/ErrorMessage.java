/*
 * Stand-in for the wallet's error message: an icon, the text, and up to two buttons.
 */
package com.didi.payment.wallet.china.signlist.server;

import android.view.View;

public class ErrorMessage {

    /** A button's text and what a tap does. */
    public static class Btn {
        public String text;
        public View.OnClickListener listener;
    }

    public int icon;
    public String message;
    public Btn cancelBtn;
    public Btn confirmBtn;
}
