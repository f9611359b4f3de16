/*
 * Stand-in for the video-call SDK's app helper (com.privinex.ui.PajfVideoHelper): tells the call screen when the
 * app goes to the background or comes back, and the host when a call ends.
 */
package com.privinex.ui;

public class PajfVideoHelper {
    private static final PajfVideoHelper INSTANCE = new PajfVideoHelper();

    public interface ApplicationCallBack {
        void onAppInBackground();

        void onAppInForeground();
    }

    private volatile int endedCalls;

    public static PajfVideoHelper getInstance() {
        return INSTANCE;
    }

    public void notifyVideoCallEnd() {
        endedCalls++;
    }

    public int getEndedCalls() {
        return endedCalls;
    }
}
