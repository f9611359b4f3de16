/*
 * Stand-in for the login SDK's card-style code input: the same field as the app's CodeInputView
 * (one input of a fixed number of digits, reported when complete).
 */
package com.didi.one.login.card.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.one.login.view.CodeInputView;

public class CardCodeInputView extends CodeInputView {

    public CardCodeInputView(Context context) {
        super(context);
    }

    public CardCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
