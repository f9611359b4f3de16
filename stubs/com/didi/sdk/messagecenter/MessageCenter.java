// Stand-in for the SDK's message center (com.didi.sdk.messagecenter.MessageCenter), which takes
// pushed messages to their subscribers. No push arrives in this build; the switch is only kept.
package com.didi.sdk.messagecenter;

public final class MessageCenter {

    private static boolean enabled;

    private MessageCenter() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
