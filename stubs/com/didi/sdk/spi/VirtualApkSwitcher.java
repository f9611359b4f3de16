/*
 * Stand-in for the SDK's plugin switch (com.didi.sdk.spi.VirtualApkSwitcher): plugin loading is
 * off in this build, so callers take their built-in pages.
 */
package com.didi.sdk.spi;

public class VirtualApkSwitcher {

    public static boolean isApolloEnabledForVA() {
        return false;
    }
}
