/**
 * Stand-in for the maker's privacy-consent SDK (com.didi.app.privacy.core). Keeps the user's answer
 * to the consent screen for the life of the process; nothing is sent anywhere.
 */
package com.didi.app.privacy.core;

public final class PrivacyManager {

    private static volatile boolean agreed;

    private PrivacyManager() {
    }

    public static void setAgreed(boolean value) {
        agreed = value;
    }

    public static boolean isAgreed() {
        return agreed;
    }
}
