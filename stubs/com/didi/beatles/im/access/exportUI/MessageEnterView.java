/*
 * Stands in for the IM SDK's message entry view (com.didi.beatles.im.access.exportUI.MessageEnterView): the
 * envelope button in a title bar that opens the message list and shows unread counts. Here it is an empty
 * FrameLayout with no unread messages: refresh() keeps redpoint 0 and number 0, onClick() does nothing (no IM
 * service runs on this machine).
 */
package com.didi.beatles.im.access.exportUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class MessageEnterView extends FrameLayout {

    private final Map<String, Object> stateMap = new HashMap<>();

    public MessageEnterView(Context context) {
        this(context, null);
    }

    public MessageEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    /** Re-reads the unread state: none here. */
    public void refresh() {
        stateMap.put("redpoint", 0);
        stateMap.put("number", 0);
    }

    /** Opens the message list; there is none here. */
    public void onClick() {
    }

    /** The state that the last refresh() read: "redpoint" and "number". */
    public Map<String, Object> getStateMap() {
        return stateMap;
    }

    public void onDestory() {
        stateMap.clear();
    }
}
