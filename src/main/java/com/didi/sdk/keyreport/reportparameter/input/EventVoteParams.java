/*
 * Carries the options for showing an event-vote popup: outside-touch closing, event id, type and
 * change listener.
 */
package com.didi.sdk.keyreport.reportparameter.input;

import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupWindow;

public class EventVoteParams {

    public boolean isCloseTouchOutside;
    public String eventId;

    public BottomPopupWindow.OnEventVoteViewChangedListener listener;

    /**
     * The listener is left out of this text, so log output shows only the flag, the id and the
     * type.
     */
    @Override
    public String toString() {
        return "EventVoteParams{"
                + "isCloseTouchOutside=" + isCloseTouchOutside
                + ", eventId='" + eventId
                + '\''
                + ", type=" + type
                + '}';
    }

    public int type;
}
