/*
 * Stand-in for the map pin SDK's remote settings (com.didi.sdk.map.common.base.config.MapConfig):
 * no settings are fetched, each key answers its default ("normal_maplevel": the zoom of a pin page).
 */
package com.didi.sdk.map.common.base.config;

public final class MapConfig {
    private MapConfig() {
    }

    public static float getFloat(String key) {
        if ("normal_maplevel".equals(key)) {
            return 18f;
        }
        return 0f;
    }
}
