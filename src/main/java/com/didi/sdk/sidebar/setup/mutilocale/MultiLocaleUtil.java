package com.didi.sdk.sidebar.setup.mutilocale;

/**
 * The area that the app's current language (MultiLocaleStore) stands for.
 */
public class MultiLocaleUtil {

    public static boolean isCurAreaTw() {
        return MultiLocaleConstants.ZH_TW.equals(MultiLocaleStore.getInstance().getLocaleCode());
    }

    public static boolean isCurAreaHk() {
        return MultiLocaleConstants.ZH_HK.equals(MultiLocaleStore.getInstance().getLocaleCode());
    }
}
