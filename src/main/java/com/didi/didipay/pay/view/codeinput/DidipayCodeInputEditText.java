/*
 * A numeric password field that reports each delete press to a DelKeyListener. It does this by
 * wrapping the input connection it hands to the keyboard, and it catches both DEL key events and
 * deleteSurroundingText requests. In each path the listener runs first, and the original call is
 * then passed on, so the deletion itself still takes place.
 */
package com.didi.didipay.pay.view.codeinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class DidipayCodeInputEditText extends EditText {

    /**
     * Null by default; notifications are skipped until setDelKeyEventListener is called.
     */
    private DelKeyListener delKeyListener;

    public DidipayCodeInputEditText(Context context) {
        super(context);
        init();
    }

    public DidipayCodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DidipayCodeInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Combining the number class with the password variation gives a digit keyboard and masks
        // the typed digits.
        setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each connection the keyboard asks for is wrapped with mutable set to true, so no
        // connection bypasses the delete checks.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs),
                true, this);
    }

    public interface DelKeyListener {
        void onDelKey(DidipayCodeInputEditText editText);
    }

    public void setDelKeyEventListener(DelKeyListener listener) {
        this.delKeyListener = listener;
    }

    private final class DelKeyInputConnection extends InputConnectionWrapper {
        DidipayCodeInputEditText editText;

        public DelKeyInputConnection(InputConnection target, boolean mutable, DidipayCodeInputEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN is counted, so a press followed by its release notifies once. Each
            // repeated down event from a held key notifies again.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyListener != null) {
                    delKeyListener.onDelKey(editText);
                }
            }
            // The listener cannot consume the event; it always reaches the wrapped connection
            // afterwards.
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // The listener is notified directly, with no key event reaching the field. The
            // requested deletion is then still performed.
            if (delKeyListener != null) {
                delKeyListener.onDelKey(editText);
            }
            // The listener fires whatever the lengths are, even when both are 0 or the field is
            // empty.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
