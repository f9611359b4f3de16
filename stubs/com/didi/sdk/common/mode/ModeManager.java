// Stand-in for the SDK's app-mode holder (com.didi.sdk.common.mode.ModeManager): it keeps the mode
// number that the app sets at start.
package com.didi.sdk.common.mode;

public final class ModeManager {

    private static final ModeManager INSTANCE = new ModeManager();

    private int mode;

    private ModeManager() {
    }

    public static ModeManager getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
