// Stand-in for the maker's hot-patch SDK entry (com.didi.sdk.onehotpatch.ONEPatchFacade).
// Hot patching is off in this build: launchNew downloads and loads nothing.
package com.didi.sdk.onehotpatch;

import android.content.Context;
import android.util.Log;

public final class ONEPatchFacade {

    private ONEPatchFacade() {
    }

    /**
     * Would start the hot-patch service for the given app key; here it only logs that no patch is
     * loaded.
     */
    public static void launchNew(String appKey, Context context) {
        Log.d("ONEPatchFacade", "hot patch off: nothing to load for " + appKey);
    }
}
