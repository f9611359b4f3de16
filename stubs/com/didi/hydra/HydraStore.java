/*
 * Stand-in for the Hydra SDK's store (com.didi.hydra.HydraStore): Hydra (the multi-business host)
 * is never on in this build, so no business, city or minimum system is selected.
 */
package com.didi.hydra;

public class HydraStore {

    private static final HydraStore INSTANCE = new HydraStore();

    public static HydraStore getInstance() {
        return INSTANCE;
    }

    public static boolean getHydraIsAllow() {
        return false;
    }

    public String getMinSys() {
        return "";
    }

    public int getSelectBiz() {
        return 0;
    }

    public int getCityId() {
        return -1;
    }
}
