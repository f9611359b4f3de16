package com.didi.carmate.common.subscribe;

import com.didi.carmate.common.storage.BtsSharedPrefs;
import com.didi.galrotra.framework.AppContext;

/**
 * The user's choices kept per user (the carpool choice of a route kind).
 */
public final class SubscribeHelper {

    private SubscribeHelper() {
    }

    public static SubscribeHelper from(Object host) {
        return new SubscribeHelper();
    }

    public void saveCarpoolChoice(String uid, String key, boolean carpool) {
        BtsSharedPrefs.getInstance(AppContext.getContext()).putString("carpool_" + uid + "_" + key, carpool ? "1" : "0");
    }
}
