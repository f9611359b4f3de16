package com.didi.sdk.home;

/**
 * Constants of HomeTabStore.
 */
public class HomeTabStoreConstants {

    /**
     * Tab ids in the order they are tried for the default selection: the first one present and
     * open wins.
     */
    public static final String[] DEFAULT_SELECT_ID = {"entrance", "service", "minecraft", "profile"};
}
