package com.didi.carmate.common;

import android.support.annotation.Nullable;

/**
 * The country of the trip that the user works on now (its ISO code), which the carpool requests
 * send along. No page of this build picks a trip country, so it stays null and the user's own
 * country applies.
 */
public final class BtsTripCountryStore {

    private static final BtsTripCountryStore INSTANCE = new BtsTripCountryStore();

    private BtsTripCountryStore() {
    }

    public static BtsTripCountryStore getInstance() {
        return INSTANCE;
    }

    @Nullable
    public String getTripCountry() {
        return null;
    }
}
