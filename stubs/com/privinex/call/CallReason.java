/*
 * Stand-in for the video-call SDK's call end reasons (com.privinex.call.CallReason).
 */
package com.privinex.call;

public final class CallReason {
    public static final int REASON_ACCEPT = 0;
    public static final int REASON_HANGUP = 1;
    public static final int REASON_TIMEOUT = 2;

    private CallReason() {
    }
}
