/*
 * Remembers a seat count per driver route id, keeping it in a static in-memory map backed by
 * SharedPreferences so the values outlive the process.
 */
package com.didi.carmate.detail.action;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;

import java.util.HashMap;

public class BtsDriverInviteSeatHelper {
    private static HashMap<String, Integer> seatMap = new HashMap<>(6);

    public static void setSeat(String driverRouteId, int seat) {
        if (TextUtils.isEmpty(driverRouteId)) {
            LogUtils2.debug("BtsDriverInviteSeatHelper setSeat driverRoutId null");
            return;
        }

        seatMap.put(driverRouteId, seat);
        // The map answers later reads in this process; the preference entry, keyed by the route id
        // itself, is what getSeat falls back to on a map miss.
        getPrefs().edit().putInt(driverRouteId, seat).apply();
    }

    /**
     * Returns 0 for a null or empty id or for an id stored in neither place; a map hit skips the
     * preferences lookup.
     */
    public static int getSeat(String driverRouteId) {
        if (TextUtils.isEmpty(driverRouteId)) {
            LogUtils2.debug("BtsDriverInviteSeatHelper getSeat driverRoutId null");
            return 0;
        } else if (seatMap.containsKey(driverRouteId)) {
            return seatMap.get(driverRouteId);
        } else {// read prefs
            return getPrefs().getInt(driverRouteId, 0);
        }
    }

    private static SharedPreferences getPrefs() {
        return AppPrefs.getInstance(AppContext.getAppContext()).getPrefs();
    }
}
