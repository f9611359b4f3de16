/*
 * Stand-in for the payment SDK's input helper: a key listener that takes only the characters
 * given.
 */
package com.didi.sdk.payment.util;

import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;

public final class CarMoveParams {

    private CarMoveParams() {
    }

    public static KeyListener createKeyListener(final String accepted) {
        final char[] chars = accepted.toCharArray();
        return new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return chars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        };
    }
}
