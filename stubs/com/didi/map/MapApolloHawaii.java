/*
 * Stand-in for the map SDK's remote switches (com.didi.map.MapApolloHawaii): each switch is the
 * Apollo toggle of the same name (closed unless the setting apollo.<name> opens it).
 */
package com.didi.map;

import com.didichuxing.apollo.sdk.Apollo;

public final class MapApolloHawaii {
    private MapApolloHawaii() {
    }

    public static boolean isOmegaNetFailed() {
        return Apollo.getToggle("hawaii_omega_net_failed").allow();
    }

    public static boolean isOmegaNetSuccess() {
        return Apollo.getToggle("hawaii_omega_net_success").allow();
    }
}
