/*
 * An EditText subclass whose three constructors pass their arguments straight to EditText without
 * changing them, so it behaves like a plain EditText.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.didi.hotpatch.Hack;

public class McProduceEditText extends EditText {

    public McProduceEditText(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public McProduceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McProduceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
