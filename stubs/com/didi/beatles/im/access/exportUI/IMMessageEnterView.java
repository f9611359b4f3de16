/*
 * Stands in for the IM SDK's message entry view (com.didi.beatles.im.access.exportUI.IMMessageEnterView): the
 * envelope button of the carpool home title bar. Here it is an empty FrameLayout with no unread messages; a
 * tap asks the callback whether the user is signed in (the callback sends the user to sign in) and opens
 * nothing else (no IM service runs on this machine).
 */
package com.didi.beatles.im.access.exportUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class IMMessageEnterView extends FrameLayout {

    public interface IMEnterViewCallBack {
        /** Asked on a tap; by default the answer of onEnterClick. */
        default boolean isUserHasLogin() {
            return onEnterClick();
        }

        /** The publish pages' name for the same question. */
        default boolean onEnterClick() {
            return true;
        }
    }

    private IMEnterViewCallBack callBack;

    public IMMessageEnterView(Context context) {
        this(context, null);
    }

    public IMMessageEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.isUserHasLogin();
                }
            }
        });
    }

    public void setIMEnterViewCallBack(IMEnterViewCallBack callBack) {
        this.callBack = callBack;
    }

    /** Reloads the unread count: always none here. */
    public void refresh() {
    }

    /** Same as refresh. */
    public void refreshState() {
        refresh();
    }

    /** The entry's state: no red point, no unread messages. */
    public java.util.Map<String, Object> getStateMap() {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        map.put("redpoint", false);
        map.put("number", 0);
        return map;
    }
}
