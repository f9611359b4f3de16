// Stand-in for the maker's EasyPatch switch (com.didi.sdk.spi.EasyPatchSwitcher), which reads a
// remote (Apollo) toggle. Nothing is fetched: EasyPatch is reported off.
package com.didi.sdk.spi;

import android.content.Context;

public final class EasyPatchSwitcher {

    private EasyPatchSwitcher() {
    }

    public static boolean isApolloEnabledForEasyPatch(Context context) {
        return false;
    }
}
