/*
 * Stand-in for the departure-pin SDK's remote settings (com.didi.sdk.map.mappoiselect.config.PoiSelectConfig):
 * nothing is fetched; the station card is on (the SDK's default).
 */
package com.didi.sdk.map.mappoiselect.config;

public final class PoiSelectConfig {
    private PoiSelectConfig() {
    }

    public static boolean isStationCardEnabled() {
        return true;
    }
}
